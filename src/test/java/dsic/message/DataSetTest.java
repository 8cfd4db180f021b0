/*
 * Checks how the two DataSet classes shape rows: array rows are padded with nulls or cut to the
 * column count, list rows keep their length, rows without columns are dropped, and the ext class
 * finds columns ignoring case and fills a row from a map.
 */
package dsic.message;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DataSetTest {

	@Test
	public void dataSetFitsArrayRowsToColumns() {
		// With three columns, the one-cell row is padded to ["1", null, null] and the four-cell
		// row is cut to three, so "extra" is lost.
		DataSet ds = new DataSet("users", new String[] {"id", "name", "age"}, new String[][] {{"1"}, {"2", "b", "30", "extra"}});
		assertEquals("users", ds.getName());
		assertEquals(3, ds.getColumnCount());
		assertEquals("name", ds.getColumnName(1));
		assertNull(ds.getColumnName(3));
		assertEquals(Arrays.asList("1", null, null), ds.getRow(0));
		assertArrayEquals(new String[] {"2", "b", "30"}, ds.getRowAs(1));
		assertNull(ds.getRowAs(2));

		dsic.message.ext.DataSet ext = new dsic.message.ext.DataSet("users", Arrays.asList("id", "name"), new String[][] {{"1"}});
		assertEquals(Arrays.asList("1", null), ext.getRow(0));
	}

	@Test
	public void listRowsStayAsGivenAndRowsWithoutColumnsAreDropped() {
		List<List<String>> rows = Arrays.asList(Arrays.asList("1"));
		assertEquals(1, new DataSet("t", new String[] {"a", "b"}, rows).getRow(0).size());
		assertEquals(1, new dsic.message.ext.DataSet("t", new String[] {"a", "b"}, rows).getRow(0).size());
		// With null or empty columns the constructor keeps no rows at all.
		assertEquals(0, new DataSet("t", (String[]) null, new String[][] {{"1"}}).getRowCount());
		assertEquals(0, new dsic.message.ext.DataSet("t", new String[0], new String[][] {{"1"}}).getRowCount());

		DataSet ds = new DataSet("t", new String[] {"a"});
		// addRowAs drops the empty array but keeps the two-cell row whole against a single column,
		// unlike the constructor's array rows.
		ds.addRowAs(new String[0]);
		ds.addRowAs(new String[] {"x", "y"});
		assertEquals(1, ds.getRowCount());
		assertArrayEquals(new String[] {"x", "y"}, ds.getRowAs(0));
	}

	@Test
	public void extDataSetFindsColumnIgnoringCaseAndAddsMapRow() {
		dsic.message.ext.DataSet ds = new dsic.message.ext.DataSet("t", new String[] {"Id", "Name"});
		assertEquals(1, ds.getColumnIndex("NAME"));
		assertEquals(-1, ds.getColumnIndex("age"));

		// Map keys are matched to column names: the Integer 2 is stored as the string "2", the
		// unmatched "other" key is ignored, and the missing Name becomes null.
		Map<Object, Object> row = new HashMap<Object, Object>();
		row.put("Id", 2);
		row.put("other", "x");
		ds.addRow(row);
		assertArrayEquals(new String[] {"2", null}, ds.getRowAs(0));
	}
}
