/*
 * Extends SimpleMessage with a DataSet slot that is null until set. toString lists it together
 * with the inherited serviceName, resultCode, resultMessage and parameterMap fields.
 */
package dsic.message;

public class ServiceMessage extends SimpleMessage {
	private static final long serialVersionUID = 1L;

	DataSet dataSet = null ;

	public DataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(DataSet dataSet) {
		this.dataSet = dataSet;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ServiceMessage [dataSet=").append(dataSet).append(", serviceName=").append(serviceName).append(", resultCode=").append(resultCode)
				.append(", resultMessage=").append(resultMessage).append(", parameterMap=").append(parameterMap).append("]");
		return builder.toString();
	}
	
}
