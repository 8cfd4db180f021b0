/*
 * Extends SimpleMessage with a single DataSet held by reference, null until setDataSet is called,
 * and prints it in toString ahead of the fields read from SimpleMessage.
 */
package dsic.message.ext;

import dsic.message.SimpleMessage;

public class ServiceMessage extends SimpleMessage {

	private static final long serialVersionUID = 1L;

	DataSet dataSet = null;

	public ServiceMessage() {
		super();
		
		dataSet = null;
	}

	public DataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(DataSet dataSet) {
		this.dataSet = dataSet;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ServiceMessage [dataSet=");
		builder.append(dataSet);
		builder.append(", serviceName=");
		builder.append(serviceName);
		builder.append(", resultCode=");
		builder.append(resultCode);
		builder.append(", resultMessage=");
		builder.append(resultMessage);
		builder.append(", parameterMap=");
		builder.append(parameterMap);
		builder.append("]");
		return builder.toString();
	}
	
}
