/*
 * Extends SimpleMessage with an ordered list of DataSet objects that can be fetched by position or
 * by name. The list stays null until the first add and returns to null after clear, so
 * getAllDataSet can return null. toString adds the data sets to the fields it reads from
 * SimpleMessage.
 */
package dsic.message.ext;

import dsic.message.SimpleMessage;

import java.util.ArrayList;
import java.util.List;

public class JcoJsonMessage extends SimpleMessage {

	private static final long serialVersionUID = 1L;

	List<DataSet> dataSets;

	public JcoJsonMessage() {
		super();

		dataSets = null;
	}

	public List<DataSet> getAllDataSet() {
		return this.dataSets;
	}

	public void addAllDataSet(List<DataSet> dataSetList) {
		// A null list is ignored and does not create the internal list; the DataSet references are
		// added, not copied.
		if (dataSetList != null) {
			if (this.dataSets == null) {
				this.dataSets = new ArrayList<DataSet>();
			}
			this.dataSets.addAll(dataSetList);
		}
	}

	public void addDataSet(DataSet dataSet) {

		if (this.dataSets == null) {
			this.dataSets = new ArrayList<DataSet>();
		}

		this.dataSets.add(dataSet);
	}

	/**
	 * Before any data set is added, every index is invalid.
	 */
	public DataSet getDataSet(int index) throws Exception {
		if (this.dataSets == null || index < 0 || index >= this.dataSets.size()) {
			throw new Exception(String.format("Invalid DataSet index[%d]", index));
		}

		return this.dataSets.get(index);
	}

	public DataSet getDataSet(String dsName) throws Exception {
		// Name matching is case-sensitive unless the two-argument form is called with ignoreCase
		// true.
		return getDataSet(dsName, false);
	}

	/**
	 * The first match in insertion order wins, and a null name or no data set returns null.
	 */
	public DataSet getDataSet(String dsName, boolean ignoreCase) throws Exception {
		if (dsName == null || this.dataSets == null) {
			return null;
		}

		for (DataSet ds : this.dataSets) {
			if (dsName != null) {
				if (ignoreCase == false) {
					if (dsName.equals(ds.getName())) {
						return ds;
					}
				} else {
					if (dsName.equalsIgnoreCase(ds.getName())) {
						return ds;
					}
				}
			}
		}
		
		return null;
	}

	public void clear() {
		if (this.dataSets != null) {
			// Emptying the list before dropping it also empties any list a caller got earlier from
			// getAllDataSet.
			this.dataSets.clear();
			this.dataSets = null;
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("JcoJsonMessage [dataSets=");
		builder.append(dataSets);
		builder.append(", serviceName=");
		builder.append(serviceName);
		builder.append(", resultCode=");
		builder.append(resultCode);
		builder.append(", resultValue=");
		builder.append(resultValue);
		builder.append(", resultMessage=");
		builder.append(resultMessage);
		
		builder.append(", parameters=");
		builder.append(parameterMap);
		builder.append("]");
		return builder.toString();
	}

}
