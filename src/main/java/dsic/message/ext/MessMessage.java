/*
 * Extends SimpleMessage with a list of DataSet objects that is created on the first add and set
 * back to null by clear. getAllDataSet therefore returns null both before any add and after clear.
 * It hands out the stored list, not a copy.
 */
package dsic.message.ext;

import dsic.message.SimpleMessage;

import java.util.ArrayList;
import java.util.List;

public class MessMessage extends SimpleMessage {

	private static final long serialVersionUID = 1L;

	List<DataSet> dataSetList = null;

	public MessMessage() {
		super();
		
		dataSetList = null;
	}

	public List<DataSet> getAllDataSet() {
		return dataSetList;
	}

	public void addAllDataSet(List<DataSet> dataSetList) {
		// A null argument is ignored and does not create the list; the DataSet references are
		// added, not copied.
		if (dataSetList != null) {
			if (this.dataSetList == null) {
				this.dataSetList = new ArrayList<DataSet>();
			}
			this.dataSetList.addAll(dataSetList);
		}
	}

	public void addDataSet(DataSet dataSet) {

		if (this.dataSetList == null) {
			this.dataSetList = new ArrayList<DataSet>();
		}
		
		this.dataSetList.add(dataSet);
	}

	public void clear() {
		if (dataSetList != null) {
			dataSetList.clear();
			dataSetList = null;
		}
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ServiceMessage [dataSetList=");
		builder.append(dataSetList);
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
