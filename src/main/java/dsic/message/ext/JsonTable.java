/*
 * Holds a named table of column names and string rows, the table type held by JsonMessage. Columns
 * and rows start as null and are created on the first add or set, and the two counts treat null as
 * zero. setColumns and setRows replace contents inside the table's own lists. getColumns, getRows
 * and getRow return the stored lists, so callers can change the table through them.
 */
package dsic.message.ext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonTable implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(JsonTable.class);

	private String tableName;
	private List<String> columns = null;
	private List<String> columnTypes = null;

	private List<List<String>> rows = null;

	@SuppressWarnings("unused")
	private JsonTable() {

	}

	public JsonTable(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public int getColumnCount() {
		return (columns == null) ? 0 : columns.size();
	}

	public int getRowCount() {
		return (rows == null) ? 0 : rows.size();
	}

	public String getColumn(int index) {
		if (columns == null)
			return null;
		// Out-of-range or negative indexes give null instead of throwing, as in getRow.
		if (columns.size() > index && index >= 0)
			return columns.get(index);
		return null;
	}
	
	public int getColumnIndex(String colName) {
		if(colName == null)
			return -1;
		for(int c = 0; c < this.getColumnCount(); c++) {
			// Exact, case-sensitive match returning the first index; -1 for a null name or no
			// match.
			if(colName.equals(this.columns.get(c)))
				return c;
		}
		return -1;
	}

	public String[] getColumnNames() {
		return columns.toArray(new String[1]);
	}

	public List<String> getColumns() {
		return columns;
	}

	public void addColumn(String colName) {
		if (columns == null)
			columns = new ArrayList<String>();

		columns.add(colName);
	}

	public void setColumns(String[] colNames) {
		if (columns == null)
			columns = new ArrayList<String>();

		// Clearing before copying makes this a replace, not an append. The list object itself is
		// kept, so a list obtained earlier from getColumns sees the new names.
		columns.clear();

		for (String col : colNames) {
			columns.add(col);
		}
	}

	public void setColumns(List<String> colList) {
		if (columns == null)
			columns = new ArrayList<String>();

		columns.clear();
		columns.addAll(colList);
	}

	public List<String> getRow(int index) {
		if (rows == null)
			return null;

		if (rows.size() > index && index >= 0)
			return rows.get(index);

		return null;
	}

	public List<List<String>> getRows() {
		return rows;
	}

	public void addRow(List<String> row) {
		if (row == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Could not assign a row with null.");
			}
			return;
		}

		if (rows == null)
			rows = new ArrayList<List<String>>();

		// The row list is stored by reference, so later changes the caller makes to it change the
		// table. Null rows are skipped with only a debug log.
		rows.add(row);
	}

	public void addRow(String[] row) {
		if (row == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Could not assign a row with null.");
			}
			return;
		}

		if (rows == null)
			rows = new ArrayList<List<String>>();

		// The array is copied into a new list, so the table does not share it with the caller.
		List<String> newRow = new ArrayList<String>();

		for (String value : row) {
			newRow.add(value);
		}

		rows.add(newRow);
	}

	public void setRows(List<List<String>> rows) {
		if (this.rows == null)
			this.rows = new ArrayList<List<String>>();

		// Replaces the rows with references to the given row lists, while the outer list stays the
		// table's own.
		this.rows.clear();
		this.rows.addAll(rows);
	}

	@Override
	public String toString() {
		return new StringBuilder("\n    DsicJsonTable ")
				.append("\n      , ").append("tableName=").append(tableName)
				.append("\n      , ").append("columns=").append(columns)
				.append("\n      , ").append("columnTypes=").append(columnTypes)
				.append("\n      , ").append("rows=").append(rows)
				.append("\n      , ").append("rowCount=").append(getRowCount())
				.append("\n      , ").append("columnCount=").append(getColumnCount())
				.toString();
	}
}
