/*
 * Carries a service call's result: a name, a result code, value and message, a map of named
 * parameters and a list of JsonTable objects. encodeResult runs UnicodeCodec.encodeString in place
 * over the message, every parameter value and every table cell, then sets the encoded flag;
 * decodeResult reverses this and clears the flag. While the flag is set, getResultMessage,
 * getParameters and getParam decode on the way out, and setResultMessage and setParameters encode
 * on the way in. getTables, getTable and getRows return the stored, still encoded cells. The
 * parameter map and the table list stay null until the first add.
 */
package dsic.message.ext;

import dsic.exception.IndexBoundException;
import dsic.util.UnicodeCodec;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String serviceName;
	protected String resultCode;
	protected String resultMessage;
	protected int resultValue;

	protected Map<String, Object> parameters;
	protected List<JsonTable> tables;

	/**
	 * Encoded-state flag: "Y" after encodeResult, "N" after decodeResult; the starting empty
	 * string also reads as not encoded.
	 */
	protected String encoded = "";
	
	/**
	 * Starts at -1 and changes only through setUpdateCount.
	 */
	protected int updateCount = -1;

	public JsonMessage() {
		resultCode = "";
		resultMessage = "";

		parameters = null;
		tables = null;
		updateCount = -1;
	}
	
	private boolean isEncoded() {
		if( this.encoded != null && "Y".equalsIgnoreCase(this.encoded)) return true;
		return false;
	}
	
	private void setEncoded(boolean encoded) {
		if( encoded ) this.encoded = "Y";
		else this.encoded = "N";
	}
	
	public void encodeResult() throws Exception {
		
		// Encoding twice is refused with an exception. The flag is set only after the message, the
		// parameters and the tables have all been processed.
		if( this.isEncoded() ) {
			throw new Exception("Result already encoded.");
		}

		if( this.resultMessage != null ) {
			this.resultMessage = UnicodeCodec.encodeString(this.resultMessage);
		}

		if( this.parameters != null ) {
			String k,v;
			Object o;
			
			Set<String> keys = parameters.keySet();
			Iterator<String> iter = keys.iterator();
			// New values go to a separate map and are written back with putAll after the loop,
			// which replaces the values of existing keys without changing the keys or their order.
			// Null values, and values the codec turns into null, are stored as empty strings, so
			// after encoding every parameter is a String.
			Map<String, Object> dic = new LinkedHashMap<>();
			
			while( iter.hasNext() ) {
				k = iter.next();
				o = parameters.get(k);
				if( o != null ) {
					v = UnicodeCodec.encodeString(o.toString());
					if( v == null ) v = "";
					dic.put(k, v);
				} else {
					dic.put(k, "");
				}
			}
			
			this.parameters.putAll(dic);
		}

		if( this.tables != null ) {
			JsonTable[] dataTables;
			dataTables = tables.toArray(new JsonTable[0]);
			for(int i = 0; i < dataTables.length; i++) {
				int cnt = dataTables[i].getRowCount();
				for(int r = 0; r < cnt; r++) {
					List<String> fields = dataTables[i].getRow(r);
					if( fields != null ) {
						for(int f = 0;  f < fields.size(); f++) {
							// Cells are replaced in place through List.set, so every stored row
							// list must allow set. Rows that were added as caller-owned List
							// objects are changed in the caller's list too.
							fields.set(f, UnicodeCodec.encodeString(fields.get(f)));
						}
					}
				}
			}			
		}
		
		this.setEncoded(true);
	}
	
	public void decodeResult() throws Exception  {
		
		// Decoding a message that is not encoded does nothing, so repeated calls leave the values
		// as they are.
		if( !this.isEncoded() ) {
			return;
		}

		if( this.resultMessage != null ) {
			this.resultMessage = UnicodeCodec.decodeString(this.resultMessage);
		}

		if( this.parameters != null ) {
			String k,v;
			Object o;
			
			Set<String> keys = parameters.keySet();
			Iterator<String> iter = keys.iterator();
			Map<String, Object> dic = new LinkedHashMap<>();
			
			while( iter.hasNext() ) {
				k = iter.next();
				o = parameters.get(k);
				// isEncoded is always true here because of the early return above. Every non-null
				// value is therefore decoded, and null values become empty strings.
				if( o != null && this.isEncoded()) {
					v = UnicodeCodec.decodeString(o.toString());
					if( v == null ) v = "";
					dic.put(k, v);
				} else {
					if( o == null ) o = "";
					dic.put(k, o);
				}
			}
			
			this.parameters.putAll(dic);
		}

		if( this.tables != null ) {
			JsonTable[] dataTables;
			dataTables = tables.toArray(new JsonTable[0]);
			for(int i = 0; i < dataTables.length; i++) {
				int cnt = dataTables[i].getRowCount();
				for(int r = 0; r < cnt; r++) {
					List<String> fields = dataTables[i].getRow(r);
					if( fields != null ) {
						for(int f = 0;  f < fields.size(); f++) {
							// A cell that fails to decode is printed and left as it was, and the
							// loop moves on to the next cell.
							try {
								fields.set(f, UnicodeCodec.decodeString(fields.get(f)));
							} catch ( Exception ex ) {
								ex.printStackTrace();
							}
						}
					}
				}
			}			
		}
		
		this.setEncoded(false);
	}
	
	public String getServiceName() {
		return this.serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getResultCode() {
		// A null code is reported as an empty string.
		return (resultCode == null) ? "" : resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		if( resultMessage == null ) return "";
		// While encoded, the stored message is decoded on each call; a decode failure is printed
		// and gives an empty string.
		if(this.isEncoded()) {
			String rtv = null;
			try {
				rtv = UnicodeCodec.decodeString(resultMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return (rtv == null) ? "" : rtv;
		}
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		if(resultMessage == null) this.resultMessage = null;
		// While encoded, the new message is stored encoded so that the getter's decode returns it
		// as given; an encode failure is printed and keeps the previous message.
		if(this.isEncoded()) {
			try {
				this.resultMessage = UnicodeCodec.encodeString(resultMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			this.resultMessage = resultMessage;
	}

	public int getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}

	public Map<String, Object> getParameters() {
		// While encoded, returns a new map with every value decoded, where nulls and failed
		// decodes become empty strings, so edits to it do not reach the message. Otherwise returns
		// the stored map itself, or null if none was set.
		if(this.isEncoded()) {
			Map<String, Object> dic = new LinkedHashMap<>();
			Object o;
			String v;
			if (this.parameters == null)
				return dic;
			Iterator<String> iter = this.parameters.keySet().iterator();
			
			while( iter.hasNext() ) {
				String k = iter.next();
				o = this.parameters.get(k);
				o = o == null ? "" : o;
				v = null;
				try {
					v = UnicodeCodec.decodeString(o.toString());					
				} catch (Exception e) {
					e.printStackTrace();
				}
				v = v == null ? "" : v;
				dic.put(k, v);
			}
			
			return dic;
		}
		return parameters;
	}

	public List<JsonTable> getTables() {
		return tables;
	}

	public int getNumTables() {
		return (tables == null || tables.size() == 0) ? 0 : tables.size();
	}

	public JsonTable getTable(int tableIndex) throws IndexBoundException {
		// With no tables, any index gives null. Once a table exists, an index outside 0 to size-1
		// throws IndexBoundException; the same pattern holds in getColumnNames and getRows.
		if (tables == null)
			return null;
		if (tableIndex < tables.size() && tableIndex >= 0)
			return tables.get(tableIndex);
		throw new IndexBoundException(String.format("Table index %d invalid.", tableIndex));
	}

	public JsonTable getTable(String tableName) throws IndexBoundException {
		
		if (tables == null)
			return null;
		
		for (int t = 0; t < tables.size(); t++) {
			JsonTable table = tables.get(t);
			// Name matching is case-sensitive and the first table in insertion order wins; a null
			// name gives null.
			if(tableName != null && tableName.equals(table.getTableName()))
			{
				return table;
			}
		}

		return null;
	}

	public int getNumParameters() {
		return (parameters == null || parameters.size() == 0) ? 0 : parameters.size();
	}

	public void addParameter(String key, Object value) {
		if (parameters == null)
			parameters = new LinkedHashMap<String, Object>();
		parameters.put(key, value);
	}

	public void removeParameter(String key) {
		if (parameters == null)
			return;
		parameters.remove(key);
	}

	public void addTable(JsonTable table) {
		if (tables == null)
			tables = new ArrayList<JsonTable>();
		tables.add(table);
	}

	public String[] getTableNames() {
		if (tables == null)
			return null;

		List<String> tableNameList = new ArrayList<String>();

		for (JsonTable t : tables) {
			tableNameList.add(t.getTableName());
		}

		return tableNameList.toArray(new String[1]);
	}

	public String[] getColumnNames(int tableIndex) throws IndexBoundException {
		if (tables == null)
			return null;
		if (tableIndex < tables.size() && tableIndex >= 0)
			return tables.get(tableIndex).getColumnNames();
		throw new IndexBoundException(String.format("Table index %d invalid.", tableIndex));
	}

	public String[] getColumnNames() throws IndexBoundException {
		// Shortcut for the first table, index 0, as is getRows without an argument.
		return getColumnNames(0);
	}

	public List<List<String>> getRows(int tableIndex) throws IndexBoundException {
		if (tables == null)
			return null;
		if (tableIndex < tables.size() && tableIndex >= 0)
			return tables.get(tableIndex).getRows();
		throw new IndexBoundException(String.format("Table index %d invalid.", tableIndex));
	}

	public List<List<String>> getRows() throws IndexBoundException {
		return getRows(0);
	}

	public void setParameters(Map<String, ? extends Object> inParams) {
		if (parameters == null)
			parameters = new LinkedHashMap<String,Object>();

		// Merges into the existing map instead of replacing it: keys from inParams overwrite, and
		// other keys stay. Non-null values are stored as their toString text, encoded first while
		// the flag is set; a failed encode stores null.
		if(inParams != null) {
			
			for(String key : inParams.keySet()) {
				Object obj = inParams.get(key);
				if(obj == null)
					this.parameters.put(key, null);
				else {
					if(this.isEncoded()) {
						String v = null;
						try {
							v = UnicodeCodec.encodeString(obj.toString());
						} catch (Exception e) {
							
							e.printStackTrace();
						}
						this.parameters.put(key, v);	
					} else {
						this.parameters.put(key, obj.toString());
					}
				}
			}
		}
	}

	public Object getParam(String paramName) {
		if( parameters == null || parameters.size() == 0 ) return null;
		Object o = parameters.get(paramName);
	
		// While encoded, the stored string is decoded; if decoding throws, the error is printed
		// and null is returned, the same as for a missing key.
		if( o != null && this.isEncoded() ) {
			String raw = o.toString();
			o = null;
			try {
				o = UnicodeCodec.decodeString(raw);
			} catch (Exception e) {
			
				e.printStackTrace();
			}
		}
		return o;
	}
	
	public String getStringParam(String paramName) {
		// Goes through getParam, so an encoded message yields decoded text.
		Object param = this.getParam(paramName);
		if(param instanceof String)
			return (String)param;
		if(param == null)
			return null;
		return param.toString();
	}

	public int getResultValue() {
		return resultValue;
	}

	public void setResultValue(int resultValue) {
		this.resultValue = resultValue;
	}

	@Override
	public String toString() {
		return new StringBuilder("DsicJsonObject")
				.append("\n  ").append("serviceName=").append(serviceName)
				.append("\n  ").append("resultValue=").append(resultValue)
				.append("\n  ").append("resultCode=").append(resultCode)
				.append("\n  ").append("resultMessage=").append(resultMessage)
				.append("\n  ").append("encoded=").append(encoded)
				.append("\n  ").append("parameters=").append(parameters)
				.append("\n  ").append("tables=").append(tables)
				.toString();
	}
}
