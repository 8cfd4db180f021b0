/*
 * Message that adds two containers to the inherited service, result and parameter fields: an
 * export parameter map and a list of data sets. Both start null and are created on the first add.
 * The export map is a TreeMap, so its keys stay sorted. Data sets can be fetched by position,
 * which throws on a bad index, or by name, which returns null when nothing matches.
 */
package dsic.message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class JcoJsonMessage extends SimpleMessage {
	
    private static final long serialVersionUID = 1L;

    /**
     * Null until setExportParameterMap or addExportParameter first runs; getExportParameter and
     * removeExportParameter treat null as empty.
     */
    Map<String, Object> exportParameterMap = null;
    /**
     * Null until a data set is added, and set back to null by clear.
     */
    List<DataSet> dataSetList = null;

    public JcoJsonMessage() {
        super();
    }

    public List<DataSet> getAllDataSet() {
        return this.dataSetList;
    }

    public void addAllDataSet(List<DataSet> dataSetList) {
        // A null list is ignored, and the sets are added by reference, not copied.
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

    public DataSet getDataSet(int index) throws Exception {
        // An out-of-range index, or any index before a set is added, throws a checked Exception
        // whose text includes the index.
        if ((dataSetList == null) || (index < 0) || (index >= this.dataSetList.size())) {
            throw new Exception(String.format("Invalid DataSet index[%d]", index));
        }
        return dataSetList.get(index);
    }

    public DataSet getDataSet(String dsName) throws Exception {
        // Name lookup through this overload is case-sensitive.
        return getDataSet(dsName, false);
    }

    /**
     * Returns the first set whose name matches. A null name, no set or no match returns null.
     */
    public DataSet getDataSet(String dsName, boolean ignoreCase) throws Exception {
        if ((dsName == null) || (dataSetList == null)) {
            return null;
        }

        for (DataSet ds : dataSetList) {
            if (dsName != null) {
                if (ignoreCase) {
                    // For example, with ignoreCase true, "orders" matches a set named "ORDERS".
                    if (dsName.equalsIgnoreCase(ds.getName())) {
                        return ds;
                    }
                } else {
                    if (dsName.equals(ds.getName())) {
                        return ds;
                    }
                }
            }
        }
        return null;
    }

    public void clear() {
        if (dataSetList != null) {
            dataSetList.clear();
            // Dropping the list as well makes getAllDataSet return null again, as before any add.
            dataSetList = null;
        }
    }

    @Override
	public Map<String, Object> getParameterMap() {
		// Returns the inherited map field directly, not a copy.
		return parameterMap;
	}


	public void setExportParameterMap(Map<String, Object> parameterMap) {
        // A null map changes nothing; otherwise entries are merged into any existing export
        // entries, and a new value replaces the old one for the same key.
        if (parameterMap == null) {
            return;
        }

        if (exportParameterMap == null) {
            this.exportParameterMap = new TreeMap<String, Object>();
        }
        this.exportParameterMap.putAll(parameterMap);
    }

    public void addExportParameter(String key, Object value) {
        if (exportParameterMap == null) {
            this.exportParameterMap = new TreeMap<String, Object>();
        }
        this.exportParameterMap.put(key, value);
    }

    public Object getExportParameter(String key) {
        if (exportParameterMap == null) {
            return null;
        }
        return this.exportParameterMap.get(key);
    }

    public void removeExportParameter(String key) {
        if (exportParameterMap == null) {
            return;
        }
        this.exportParameterMap.remove(key);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("JcoJsonMessage [exportParameterMap=").append(exportParameterMap).append(", dataSetList=").append(dataSetList)
                .append(", serviceName=").append(serviceName).append(", resultCode=").append(resultCode)
                .append(", resultValue=").append(resultValue).append(", resultMessage=").append(resultMessage)
                .append(", parameterMap=").append(parameterMap).append("]");
        return builder.toString();
    }
}
