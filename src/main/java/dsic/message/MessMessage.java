/*
 * Message that adds a list of data sets to the inherited service, result and parameter fields. The
 * list is null until the first add. clear empties the list and sets it back to null, so
 * getAllDataSet returns null both before any add and after clear.
 */
package dsic.message;

import java.util.ArrayList;
import java.util.List;

public class MessMessage extends SimpleMessage {
    
	private static final long serialVersionUID = 1L;

	List<DataSet> dataSetList = null;

    public MessMessage() {
        super();
    }

    public List<DataSet> getAllDataSet() {
        return this.dataSetList;
    }

    public void addAllDataSet(List<DataSet> dataSetList) {
        // A null list is ignored; otherwise the sets are added by reference.
        if (dataSetList != null) {
            if (this.dataSetList == null) {
                this.dataSetList = new ArrayList<DataSet>();
            }
            this.dataSetList.addAll(dataSetList);
        }
    }

    public void addDataSet(DataSet dataSet) {
        if (dataSetList == null) {
            dataSetList = new ArrayList<DataSet>();
        }
        dataSetList.add(dataSet);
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
        // The label printed here is ServiceMessage, not this class name.
        builder.append("ServiceMessage [dataSetList=").append(dataSetList).append(", serviceName=").append(serviceName)
                .append(", resultCode=").append(resultCode).append(", resultMessage=").append(resultMessage)
                .append(", parameterMap=").append(parameterMap).append("]");
        return builder.toString();
    }
}
