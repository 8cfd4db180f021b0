/*
 * Holds a named table of string values: an ordered list of column names and a list of rows, each
 * row a list of strings. The constructors copy column names from an array or list, and rows given
 * as arrays are fitted to the column count. Later rows come in through addRow and addRowAs.
 * Lookups by index return null when out of range. getRow, getAllColums and getAllRows return the
 * stored lists themselves, so changes to them show up in the set.
 */
package dsic.message.ext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSet {
	String name;
	List<String> columns;
	List<List<String>> rows;

	private DataSet(String name) {
		this.name = name;
		columns = new ArrayList<String>();
		rows = new ArrayList<List<String>>();
	}

	public DataSet(String name, String[] columns) {
		this(name);

		int nc, c;
		// A null or empty column array counts as zero columns and returns at once, leaving both
		// lists empty.
		nc = (columns == null) ? 0 : columns.length;

		if (nc < 1)
			return;

		for (c = 0; c < nc; c++) {
			this.columns.add(columns[c]);
		}
	}

	public DataSet(String name, String[] columns, String[][] rows) {
		this(name);

		int nc, c;
		nc = (columns == null) ? 0 : columns.length;

		// With no columns the rows argument is ignored as well, so the set stays without columns
		// or rows.
		if (nc < 1)
			return;

		for (c = 0; c < nc; c++) {
			this.columns.add(columns[c]);
		}

		if (rows != null) {
			for (String[] rowValues : rows) {
				// Each row becomes exactly nc values. With columns A, B, C the row
				// {"1","2","3","4"} is stored as [1, 2, 3], dropping values past the last column.
				List<String> item = new ArrayList<String>();
				// Rows shorter than the column list are padded with null
				for (c = 0; c < nc; c++) {
					if (c + 1 > rowValues.length) {
						item.add(null);
					} else {
						item.add(rowValues[c]);
					}
				}
				this.rows.add(item);
			}
		}
	}

	public DataSet(String name, String[] columns, List<List<String>> rows) {
		this(name);

		int nc, c;
		nc = (columns == null) ? 0 : columns.length;

		if (nc < 1)
			return;

		for (c = 0; c < nc; c++) {
			this.columns.add(columns[c]);
		}
		// Row lists are added as they are, with no fitting to the column count, and stay shared
		// with the caller.
		this.rows.addAll(rows);
	}

	public DataSet(String name, List<String> columnList, String[][] rows) {
		this(name);

		int nc, c;
		nc = (columnList == null) ? 0 : columnList.size();

		if (nc < 1)
			return;

		this.columns.addAll(columnList);

		// As in the array overload above, null rows leave the set without rows.
		if (rows == null)
			return;
		for (String[] rowValues : rows) {
			List<String> item = new ArrayList<String>();
			for (c = 0; c < nc; c++) {
				if (c + 1 > rowValues.length) {
					item.add(null);
				} else {
					item.add(rowValues[c]);
				}
			}
			this.rows.add(item);
		}
	}

	public DataSet(String name, List<String> columnList, List<List<String>> rows) {
		this(name);
		this.columns.addAll(columnList);
		this.rows.addAll(rows);
	}

	public String getName() {
		return this.name;
	}

	public int getColumnCount() {
		if (this.columns == null)
			return -1;
		return this.columns.size();
	}

	public int getRowCount() {
		if (this.rows == null)
			return -1;
		return this.rows.size();
	}

	public String getColumnName(int colIndex) {
		if (colIndex < 0 || this.getColumnCount() <= colIndex)
			return null;
		return columns.get(colIndex);
	}

	public int getColumnIndex(String colName) {
		int c, colIndex = -1;
		// Comparison ignores case and the loop stops at the first match, so of two columns
		// differing only in case the earlier index wins; -1 means no match.
		for (c = 0; c < this.getColumnCount(); c++) {
			if (this.getColumnName(c).equalsIgnoreCase(colName))
				colIndex = c;
			if (colIndex >= 0)
				break;
		}
		return colIndex;
	}

	public String[] getRowAs(int rowIndex) {
		if (rowIndex < 0 || this.getRowCount() <= rowIndex)
			return null;
		List<String> r = rows.get(rowIndex);
		if (r == null)
			return null;
		// Returns a new array, unlike getRow, which returns the stored list.
		return r.toArray(new String[0]);
	}

	public List<String> getRow(int rowIndex) {
		if (rowIndex < 0 || this.getRowCount() <= rowIndex)
			return null;
		return rows.get(rowIndex);
	}

	public void addRow(List<String> r) {
		this.rows.add(r);
	}

	public void addRow(Map<Object, Object> rowMap) {
		Object val;

		if (this.columns == null)
			return;

		String[] colNames = this.columns.toArray(new String[0]);
		List<String> row = new ArrayList<String>();

		// Values are looked up by each column name in column order. Map keys that name no column
		// are ignored, and a column missing from the map gives null in its position.
		for (String col : colNames) {

			val = rowMap.get(col);
			row.add(asString(val));
		}

		this.rows.add(row);
	}

	/**
	 * Strings pass through unchanged, any other object is stored as its toString text, and null
	 * stays null.
	 */
	private String asString(Object val) {
		if (val == null)
			return null;

		if (val instanceof String)
			return (String) val;
		else
			return val.toString();
	}

	public void addRowAs(String[] r) {
		// A null or empty array adds nothing; other arrays are added at their own length, without
		// fitting them to the columns.
		if (r == null || r.length < 1)
			return;

		List<String> newRow = new ArrayList<String>();

		for (String value : r) {
			newRow.add(value);
		}

		this.rows.add(newRow);
	}

	public List<String> getAllColums() {
		return this.columns;
	}

	public List<List<String>> getAllRows() {
		return this.rows;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DataSet [name=");
		builder.append(name);
		builder.append(", columns=");
		builder.append(columns);
		builder.append(", rows=");
		builder.append(rows);
		builder.append("]");
		return builder.toString();
	}

}
