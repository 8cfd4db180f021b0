/*
 * Named table with a column list and rows of string cells, used as the table type inside
 * JsonMessage. The public constructor creates both lists empty. The setters clear and refill those
 * lists in place rather than replacing them, and the getters return the live lists. Null rows are
 * refused with a warning log, and toString renders the table in a JSON-like form.
 */
package dsic.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonTable implements Serializable {
    private static final long serialVersionUID = 1L;
    private static Logger logger;
    static {
        logger = LoggerFactory.getLogger(JsonTable.class);
    }

    private String tableName;
    private List<String> columns;
    private List<String> columnTypes;
    private List<List<String>> rows;

    /**
     * Leaves every list null, so the count getters return -1 for an instance built this way.
     */
    @SuppressWarnings("unused")
    private JsonTable() {
    }

    public JsonTable(String tableName) {
        this.tableName = tableName;
        this.columns = new ArrayList<String>();
        this.rows = new ArrayList<List<String>>();
    }

    public String getTableName() {
        return tableName;
    }

    public int getColumnCount() {
        if (this.columns == null) {
            return -1;
        }
        return this.columns.size();
    }

    public int getRowCount() {
        if (this.rows == null) {
            return -1;
        }
        return this.rows.size();
    }

    public String getColumn(int index) {
        // Out-of-range indexes give null; with 3 columns, index 3 returns null.
        if ((index < 0) || (index >= getColumnCount())) {
            return null;
        }
        return this.columns.get(index);
    }

    public int getColumnIndex(String column) {
        if ((column == null) || (column.isEmpty() == true)) {
            return -1;
        }

        // Exact, case-sensitive match through List.indexOf; an unknown name gives -1, as does a
        // null or empty one.
        return columns.indexOf(column);
    }

    public String[] getColumnNames() {
        // Copies into a new array, so changes to the array leave the columns untouched.
        return columns.toArray(new String[columns.size()]);
    }

    public List<String> getColumns() {
        return this.columns;
    }

    public void addColumn(String column) {
        this.columns.add(column);
    }

    public void setColumns(String[] columns) {
        // Clearing first means a null argument leaves the table with no columns.
        this.columns.clear();

        if (columns == null) {
            return;
        }

        for (String x : columns) {
            this.columns.add(x);
        }
    }

    public void setColumns(List<String> columns) {
        this.columns.clear();

        if (columns == null) {
            return;
        }
        this.columns.addAll(columns);
    }

    public List<String> getRow(int index) {
        // Unlike getColumn, this has no range check, so a bad index throws
        // IndexOutOfBoundsException from the list.
        return this.rows.get(index);
    }

    public List<List<String>> getRows() {
        return this.rows;
    }

    public void addRow(List<String> row) {
        if (row == null) {
            logger.warn("attempt add Null row");
            return;
        }
        // Stored by reference, with no length check against the columns.
        rows.add(row);
    }

    public void addRow(String[] row) {
        if (row == null) {
            logger.warn("attempt add Null row");
            return;
        }
        // Array rows are copied into a new list, so later edits to the array do not reach the
        // table.
        List<String> newRow = new ArrayList<String>();
        for (String x : row) {
            newRow.add(x);
        }
        rows.add(newRow);
    }

    public void setRows(List<List<String>> rows) {
        // Clears the existing list and adds the given rows into it, so a list obtained earlier
        // from getRows sees the new rows.
        this.rows.clear();

        if (rows == null) {
            return;
        }

        this.rows.addAll(rows);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{\"tableName\":\"").append(tableName).append("\"")
            .append(",\"columns\":").append(columns)
            .append(", \"rows\":[");

        boolean isFirst = true;
        // Rows are joined with commas, and each prints in List form, such as [a, b].
        for (List<String> r: rows) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append(",");
            }
            builder.append(r);
        }
        builder
            .append("]}");
        return builder.toString();
    }

}
