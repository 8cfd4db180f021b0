/*
 * Named table of string cells: a list of column names plus a list of rows, each row a list of
 * strings. The constructors accept columns and rows as arrays or as lists. Array rows are copied
 * cell by cell and sized to the column count, while list rows are added as they are. Getters
 * return null or -1 for bad indexes instead of throwing. The column and row lists are handed out
 * live, so a caller's edits change the set.
 */
package dsic.message;

import java.util.ArrayList;
import java.util.List;

public class DataSet {
    
    String name;
    List<String> columns;
    List<List<String>> rows;

    /**
     * Every public constructor calls this first, so both lists start empty rather than null.
     */
    private DataSet(String name) {
        this.name = name;
        this.columns = new ArrayList<String>();
        this.rows = new ArrayList<List<String>>();
    }

    public DataSet(String name, String[] columns) {
        this(name);

        int numCols = (columns == null) ? 0 : columns.length;
        // With null or empty columns the set keeps only its name and two empty lists.
        if (numCols < 1) {
            return;
        }

        for (int c = 0; c < numCols; c++) {
            this.columns.add(columns[c]);
        }
    }

    public DataSet(String name, String[] columns, String[][] rows) {
        this(name);

        int numCols = (columns == null) ? 0 : columns.length;
        // With no columns, any rows passed in are ignored as well.
        if (numCols < 1) {
            return;
        }

        for (int c = 0; c < numCols; c++) {
            this.columns.add(columns[c]);
        }

        if (rows != null) {
            for (String[] row : rows) {
                List<String> item = new ArrayList<String>();
                for (int c = 0; c < numCols; c++) {
                    // Short rows are padded: for columns {a,b,c} and row {x}, the stored row is
                    // [x, null, null], and cells past the column count are dropped.
                    if (c + 1 > row.length) {
                        item.add(null);
                    } else {
                        item.add(row[c]);
                    }
                }
                this.rows.add(item);
            }
        }
    }

    public DataSet(String name, String[] columns, List<List<String>> rows) {
        this(name);

        int numCols = (columns == null) ? 0 : columns.length;
        if (numCols < 1) {
            return;
        }

        for (int c = 0; c < numCols; c++) {
            this.columns.add(columns[c]);
        }
        // The given row lists are added by reference, with no copy and no check against the column
        // count.
        this.rows.addAll(rows);
    }

    public DataSet(String name, List<String> columnList, String[][] rows) {
        this(name);

        int numCols = (columnList == null) ? 0 : columnList.size();
        if (numCols < 1) {
            return;
        }

        this.columns.addAll(columnList);
        if (rows == null) {
            return;
        }

        for (String[] row : rows) {
            List<String> item = new ArrayList<String>();
            for (int c = 0; c < numCols; c++) {
                if (c + 1 > row.length) {
                    item.add(null);
                } else {
                    item.add(row[c]);
                }
            }
            this.rows.add(item);
        }
    }

    public DataSet(String name, List<String> columnList, List<List<String>> rows) {
        this(name);

        // Unlike the other constructors, this one has no empty-column check and adds both lists as
        // they are.
        this.columns.addAll(columnList);
        this.rows.addAll(rows);
    }

    // Getter
    public String getName() {
        return name;
    }
    
    public int getColumnCount() {
        if (this.columns == null) {
            return -1;
        }
        return this.columns.size();
    }

    public int getRowCount() {
        if (rows == null) {
            return -1;
        }
        return this.rows.size();
    }

    public String getColumnName(int colIndex) {
        // The size check comes first, so an index equal to the column count returns null instead
        // of throwing.
        if (colIndex < 0 || getColumnCount() <= colIndex) {
            return null;
        }
        return this.columns.get(colIndex);
    }

    public String[] getRowAs(int rowIndex) {
        if (rowIndex < 0 || getRowCount() <= rowIndex) {
            return null;
        }
        List<String> r = this.rows.get(rowIndex);
        if (r == null) {
            return null;
        }
        // Copies the row into a new array, so edits to the array do not reach the set.
        return r.toArray(new String[0]);
    }

    public List<String> getRow(int rowIndex) {
        if (rowIndex < 0 || getRowCount() <= rowIndex) {
            return null;
        }
        // Returns the live row list, so changes to it alter the stored row.
        return this.rows.get(rowIndex);
    }

    public void addRow(List<String> r) {
        // The list is stored as is, including null, with no length check against the columns.
        this.rows.add(r);
    }

    public void addRowAs(String[] r) {
        // A null or empty array adds nothing.
        if ((r == null) || (r.length < 1)) {
            return;
        }
        List<String> newRow = new ArrayList<String>();
        for (String str : r) {
            newRow.add(str);
        }
        this.rows.add(newRow);
    }

    public List<String> getAllColums() {
        // Live column list, not a copy.
        return this.columns;
    }

    public List<List<String>> getAllRows() {
        return this.rows;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DataSet [name=").append(name).append(", columns=").append(columns).append(", rows=")
                .append(rows).append("]");
        return builder.toString();
    }
}
