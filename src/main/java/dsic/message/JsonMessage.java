/*
 * Serializable message holding a service name, result fields, an update count, a sorted parameter
 * map and an optional list of JsonTable objects. The string field encoded switches a UnicodeCodec
 * layer. When it reads as true, string parameters and the result message are stored in their
 * encodeParam form and returned in their decodeParam form. Codec failures in these accessors are
 * swallowed, and the unconverted value is used instead. Index-based table accessors throw
 * IndexBoundException for out-of-range positions, and the no-argument variants read table 0.
 */
package dsic.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import dsic.exception.IndexBoundException;
import dsic.util.UnicodeCodec;

public class JsonMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String serviceName;
    protected String resultCode;
    protected String resultMessage;
    protected int resultValue;
    protected Map<String, Object> parameters = new TreeMap<String, Object>();
    protected List<JsonTable> tables;

    /**
     * Kept as a string and read with Boolean.parseBoolean, so only "true" in any letter case turns
     * encoding on; null or any other text means off.
     */
    protected String encoded;
    protected int updateCount;

    private boolean isEncoded() {
		return Boolean.parseBoolean(encoded);
	}

	private void setEncoded(boolean encoded) {
		this.encoded = String.valueOf(encoded);
	}

	public void encodeResult() throws Exception {
		// Gated by UnicodeCodec.isEnabled on the raw string rather than by isEncoded; when
		// enabled, both result fields are rewritten in place and codec exceptions reach the
		// caller.
		if (UnicodeCodec.isEnabled(encoded) == false) {
			return;
		}

		this.resultCode = UnicodeCodec.encodeParam(resultCode);
		this.resultMessage = UnicodeCodec.encodeParam(resultMessage);
	}

	public void decodeResult() throws Exception {
		if (UnicodeCodec.isEnabled(encoded) == false) {
			return;
		}

		this.resultCode = UnicodeCodec.decodeParam(resultCode);
		this.resultMessage = UnicodeCodec.decodeParam(resultMessage);
	}

	public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

	public String getResultMessage() {
		// Null reads back as an empty string; when encoded, a decode failure falls back to the
		// stored text.
		String str = (resultMessage == null) ? "" : resultMessage;
		if (isEncoded()) {
			try {
				return UnicodeCodec.decodeParam(str);
			} catch (Exception e) {
			}
		}
		return str;
	}

	public void setResultMessage(String resultMessage) {
		// Null is stored as an empty string, and if encoding throws, the unencoded text is stored
		// instead.
		String str = (resultMessage == null) ? "": resultMessage;
		if (isEncoded()) {
			try {
				this.resultMessage = UnicodeCodec.encodeParam(str);
				return;
			} catch (Exception e) {
			}
		}
		this.resultMessage = str;
	}

	public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }
    
	public Map<String, Object> getParameters() {
		// Without encoding the live map is returned; with it, a new sorted map is built with
		// string values decoded, so edits to it do not reach the message.
		if (isEncoded() == false) {
			return this.parameters;
		}
		Map<String, Object> decoded = new TreeMap<String, Object>();
		for (Map.Entry<String, Object> entry : this.parameters.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();

			// Non-string values, and strings that fail to decode, are copied as stored.
			if (value instanceof String) {
				try {
					value = UnicodeCodec.decodeParam((String) value);
				} catch (Exception e) {
				}
			}
			decoded.put(key, value);
		}
		return decoded;
	}
    
    public List<JsonTable> getTables() {
		return tables;
	}
    
    public int getNumTables() {
		// Null tables count as zero, which makes every index fail the range checks below.
		return (tables == null) ? 0: tables.size();
	}
    
    public JsonTable getTable(int index) throws IndexBoundException {
		// For example, with 2 tables, index 2 throws with the text "Invalid index[2], tables
		// size[2]".
		if ((index < 0) || (index >= getNumTables())) {
			throw new IndexBoundException(String.format("Invalid index[%d], tables size[%d]", index, this.getNumTables()));
		}
		return this.tables.get(index);
	}
    
    /**
     * Names must match exactly and the first match wins. A null or empty name, or a message
     * without tables, returns null.
     */
    public JsonTable getTable(String tableName) throws IndexBoundException {
		if ((tableName == null) || (tableName.isEmpty() == true) || (tables == null)) {
			return null;
		}

		for (JsonTable jt : this.tables) {
			if (tableName.equals(jt.getTableName()) == true) {
				return jt;
			}
		}
		return null;
	}

	public int getNumParameters() {
		return parameters.size();
	}

	public void addParameter(String name, Object value) {
        // Stores the value as given, without the encoding step setParameters applies; getParam
        // still tries to decode it when encoding is on.
        this.parameters.put(name, value);
    }

	public void removeParameter(String name) {
        this.parameters.remove(name);
    }

	public void addTable(JsonTable table) {
		if (tables == null) {
			tables = new ArrayList<JsonTable>();
		}
		tables.add(table);
	}

	public String[] getTableNames() {
		if (tables == null) {
			return null;
		}

		String[] names = new String[getNumTables()];
		for (int i = 0; i < names.length; i++) {
			names[i] = tables.get(i).getTableName();
		}
		return names;
	}

	public String[] getColumnNames(int index) throws IndexBoundException {
		if ((index < 0) || (index >= getNumTables())) {
			throw new IndexBoundException(String.format("Invalid index[%d], tables size[%d]", index, this.getNumTables()));
		}
		return this.tables.get(index).getColumnNames();
	}
	
	public String[] getColumnNames() throws IndexBoundException {
		// Reads table 0, so it throws when there are no tables.
		return getColumnNames(0);
    }
	
	public List<List<String>> getRows(int index) throws IndexBoundException {
		if ((index < 0) || (index >= getNumTables())) {
			throw new IndexBoundException(String.format("Invalid index[%d], tables size[%d]", index, this.getNumTables()));
		}
		return this.tables.get(index).getRows();
	}
	public List<List<String>> getRows() throws IndexBoundException {
		return getRows(0);
    }
	
	public void setParameters(Map<String, ? extends Object> parameters) {
		// Replaces rather than merges; with a null argument the field is left as a new empty map
		// and the loop throws NullPointerException.
		this.parameters = new TreeMap<String, Object>();
		for (Map.Entry<String, ? extends Object> e: parameters.entrySet()) {
			String k = e.getKey();
			Object o = e.getValue();
			
			// Only string values pass through encodeParam, and if it throws, the original string
			// is kept.
			if (o instanceof String) {
				if (isEncoded()) {
					try {
						this.parameters.put(k, UnicodeCodec.encodeParam((String)o));
					} catch (Exception ee) {
						this.parameters.put(k, o);
					}
				} else {
					this.parameters.put(k, o);
				}
			} else {
				this.parameters.put(k, o);
			}
		}
	}

    public Object getParam(String name) {
		Object obj = parameters.get(name);
		// A missing key and a key mapped to null both return null.
		if (obj == null) {
			return obj;
		}
		if (obj instanceof String) {
			if (isEncoded()) {
				try {
					obj = UnicodeCodec.decodeParam((String)obj);
				} catch (Exception e) {
				}
			}
		}
		return obj;
	}

	public String getStringParam(String name) {
		Object obj = getParam(name);
		if (obj == null) {
			return null;
		}
		// Non-strings are turned into text with String.valueOf; for example, the Integer 5 gives
		// "5".
		return String.valueOf(obj);
	}

	public int getResultValue() {
        return resultValue;
    }

    public void setResultValue(int resultValue) {
        this.resultValue = resultValue;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Builds JSON-shaped text by hand; the parameter map prints in its own toString form and
        // each table through JsonTable.toString.
        builder.append("{\"serviceName\":\"").append(serviceName).append("\"")
        	.append(", \"resultCode\":").append(resultCode)
            .append(", \"resultValue\":").append(resultValue)
            .append(", \"resultMessage\":\"").append(resultMessage).append("\"")
            .append(", \"encoded\":").append(encoded)
            .append(",");
        // A null map or table list prints as {} or [], so the output keeps the same keys.
        if (parameters == null) {
        	builder.append(" \"parameters\":").append("{}");
        } else {
        	builder.append(" \"parameters\":").append(parameters);
        }
        if (tables == null) {
            builder.append(", \"tables\":").append("[]");
        } else {
            builder.append(", \"tables\":[");
            boolean isFirst = true;
            for (JsonTable x: tables) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    builder.append(",");
                }
                builder.append(x);
            }
            builder.append("]");
        }
        builder
            .append("}");
        return builder.toString();
    }

}
