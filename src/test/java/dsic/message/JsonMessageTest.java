/*
 * Exercises the JSON message and table classes of this package and of ext: column and row lookup,
 * parameter and table lookup with the exception text each class throws, and the encoded flag that
 * makes getters decode escaped text. Some messages are built with Gson from JSON text, the way a
 * reply would arrive.
 */
package dsic.message;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.google.gson.Gson;

import dsic.exception.IndexBoundException;

public class JsonMessageTest {

	@Test
	public void jsonTablesLookUpColumnsAndRows() {
		JsonTable table = new JsonTable("t");
		table.setColumns(new String[] {"a", "b"});
		table.addRow(new String[] {"1", "2"});
		// A null row is skipped, so the count stays at one.
		table.addRow((List<String>) null);
		assertEquals(1, table.getRowCount());
		assertEquals(1, table.getColumnIndex("b"));
		// Column lookup is case-sensitive here, unlike the ext DataSet's.
		assertEquals(-1, table.getColumnIndex("B"));
		assertNull(table.getColumn(2));
		assertEquals(Arrays.asList("1", "2"), table.getRow(0));

		dsic.message.ext.JsonTable ext = new dsic.message.ext.JsonTable("t");
		assertEquals(0, ext.getColumnCount());
		// The ext table answers null for a row index it does not hold instead of throwing.
		assertNull(ext.getRow(0));
		ext.setColumns(Arrays.asList("a", "b"));
		ext.addRow(new String[] {"1", "2"});
		assertEquals(1, ext.getColumnIndex("b"));
		assertEquals(-1, ext.getColumnIndex("B"));
		assertArrayEquals(new String[] {"a", "b"}, ext.getColumnNames());
		assertEquals(Arrays.asList("1", "2"), ext.getRow(0));
	}

	@Test
	public void jsonMessagesLookUpParametersAndTables() throws Exception {
		JsonTable table = new JsonTable("t");
		table.setColumns(new String[] {"a"});
		JsonMessage message = new JsonMessage();
		assertNull(message.getTable("t"));
		message.addParameter("n", 5);
		message.addTable(table);
		assertEquals(1, message.getNumParameters());
		// The Integer parameter 5 reads back through getStringParam as "5".
		assertEquals("5", message.getStringParam("n"));
		assertSame(table, message.getTable("t"));
		assertNull(message.getTable("u"));
		assertArrayEquals(new String[] {"a"}, message.getColumnNames());
		assertArrayEquals(new String[] {"t"}, message.getTableNames());
		// Index 1 with one table is out of range; this class words the message with the index and
		// the table count, and the ext class words it differently below.
		IndexBoundException e = assertThrows(IndexBoundException.class, () -> message.getTable(1));
		assertEquals("Invalid index[1], tables size[1]", e.getMessage());
		assertThrows(IndexBoundException.class, () -> message.getRows(-1));

		dsic.message.ext.JsonTable extTable = new dsic.message.ext.JsonTable("t");
		dsic.message.ext.JsonMessage ext = new dsic.message.ext.JsonMessage();
		ext.addParameter("n", 5);
		ext.addTable(extTable);
		assertEquals("5", ext.getStringParam("n"));
		assertSame(extTable, ext.getTable(0));
		assertSame(extTable, ext.getTable("t"));
		e = assertThrows(IndexBoundException.class, () -> ext.getTable(1));
		assertEquals("Table index 1 invalid.", e.getMessage());
		assertThrows(IndexBoundException.class, () -> ext.getColumnNames(1));
	}

	@Test
	public void encodedFlagArrivingWithMessageMakesGettersDecode() {
		// The doubled backslashes leave literal backslash-u sequences in the parsed fields; with
		// encoded set to "true", getResultMessage, getParam and even getParameters return the
		// decoded text.
		JsonMessage message = new Gson().fromJson("{\"encoded\":\"true\",\"resultMessage\":\"\\\\uC644\\\\uB8CC\","
				+ "\"parameters\":{\"name\":\"\\\\uD64D\\\\uAE38\\\\uB3D9\"}}", JsonMessage.class);
		assertEquals("완료", message.getResultMessage());
		assertEquals("홍길동", message.getParam("name"));
		assertEquals("홍길동", message.getParameters().get("name"));

		// Once the flag is on, setters store the escaped form, as the direct field reads show,
		// while getters still decode it.
		message.setParameters(Collections.singletonMap("city", "서울"));
		message.setResultMessage("실패");
		assertEquals("\\uC11C\\uC6B8", message.parameters.get("city"));
		assertEquals("\\uC2E4\\uD328", message.resultMessage);
		assertEquals("서울", message.getStringParam("city"));
		assertEquals("실패", message.getResultMessage());
	}

	@Test
	public void extJsonMessageEncodesAndDecodesResult() throws Exception {
		dsic.message.ext.JsonTable table = new dsic.message.ext.JsonTable("t");
		table.addRow(new String[] {"김"});
		dsic.message.ext.JsonMessage message = new dsic.message.ext.JsonMessage();
		message.addParameter("name", "홍길동");
		message.setResultMessage("완료");
		message.addTable(table);

		// encodeResult escapes table cells in place and the toString output, yet getParam and
		// getResultMessage still return plain text; a second encodeResult throws, so decodeResult
		// has to come between two calls.
		message.encodeResult();
		assertEquals("\\uAE40", table.getRow(0).get(0));
		assertTrue(message.toString().contains("resultMessage=\\uC644\\uB8CC"));
		assertEquals("홍길동", message.getParam("name"));
		assertEquals("완료", message.getResultMessage());
		assertThrows(Exception.class, () -> message.encodeResult());

		message.decodeResult();
		assertEquals("김", table.getRow(0).get(0));
		assertEquals("홍길동", message.getParameters().get("name"));
		assertEquals("완료", message.getResultMessage());
	}

	@Test
	public void brokenEscapeFailsToDecode() {
		// Flags "TRUE" and "y" also count as enabled. A broken escape is not decoded: this
		// getParam returns the raw text, while the ext getParam returns null and its getParameters
		// holds an empty string.
		JsonMessage message = new Gson().fromJson("{\"encoded\":\"TRUE\",\"parameters\":{\"p\":\"\\\\u12\"}}", JsonMessage.class);
		assertEquals("\\u12", message.getParam("p"));

		dsic.message.ext.JsonMessage ext = new Gson().fromJson("{\"encoded\":\"y\",\"parameters\":{\"p\":\"\\\\x1234\"}}",
				dsic.message.ext.JsonMessage.class);
		assertNull(ext.getParam("p"));
		assertEquals("", ext.getParameters().get("p"));
	}
}
