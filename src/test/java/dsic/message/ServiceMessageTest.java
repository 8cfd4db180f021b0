/*
 * Checks the JSON bytes of a service message, ByteMessage's pass-through of its array, and how the
 * JcoJson, Mess and Service message classes of both packages hold data sets, export parameters and
 * parameters and show them in toString.
 */
package dsic.message;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeMap;

import org.junit.Test;

public class ServiceMessageTest {

	@Test
	public void serviceMessageGivesItsJsonBytes() {
		ServiceMessage message = new ServiceMessage();
		message.setServiceName("svc");
		message.setResultCode("OK");
		message.setResultValue(1);
		message.setResultMessage("a<b 완료");
		message.addParameter("b", "2");
		message.addParameter("a", "1");
		message.addParameter("gone", "x");
		message.removeParameter("gone");
		message.setDataSet(new DataSet("ds", new String[] {"c"}, new String[][] {{"x"}}));
		assertEquals("1", message.getParameter("a"));
		// Parameters come out sorted, a before b, though b was added first; the removed parameter
		// leaves no trace, the data set is written before the other fields, and "<" and the
		// non-ASCII text stay unescaped.
		assertEquals("{\"dataSet\":{\"name\":\"ds\",\"columns\":[\"c\"],\"rows\":[[\"x\"]]},\"serviceName\":\"svc\","
				+ "\"resultCode\":\"OK\",\"resultValue\":1,\"resultMessage\":\"a<b 완료\",\"parameterMap\":{\"a\":\"1\",\"b\":\"2\"}}",
				new String(message.toByteArray(), StandardCharsets.UTF_8));

		byte[] raw = {1, 2};
		// ByteMessage hands back the very array it was given.
		assertSame(raw, new ByteMessage(raw).toByteArray());
	}

	@Test
	public void messagesHoldDataSetListsAndExportParameters() throws Exception {
		DataSet first = new DataSet("first", new String[] {"c"});
		DataSet second = new DataSet("Second", new String[] {"c"});
		JcoJsonMessage message = new JcoJsonMessage();
		assertNull(message.getDataSet("first"));
		message.addDataSet(first);
		message.addAllDataSet(Arrays.asList(second));
		// Passing true matches the name ignoring case; without it "SECOND" finds nothing.
		assertSame(second, message.getDataSet("SECOND", true));
		assertNull(message.getDataSet("SECOND"));
		assertSame(first, message.getDataSet(0));
		// Index 2 with two data sets throws with this message.
		assertEquals("Invalid DataSet index[2]", assertThrows(Exception.class, () -> message.getDataSet(2)).getMessage());

		message.addExportParameter("k", "v");
		message.setExportParameterMap(Collections.singletonMap("z", "1"));
		// Setting a map adds its entries to the export parameters and null is ignored, so both k
		// and z remain.
		message.setExportParameterMap(null);
		assertEquals("v", message.getExportParameter("k"));
		assertEquals("1", message.getExportParameter("z"));
		message.setParameterMap(new TreeMap<String, Object>(Collections.singletonMap("p", "q")));
		assertEquals("q", message.getParameterMap().get("p"));
		// clear drops the data set list itself, so getAllDataSet gives null rather than an empty
		// list.
		message.clear();
		assertNull(message.getAllDataSet());

		MessMessage mess = new MessMessage();
		mess.addDataSet(first);
		assertEquals(1, mess.getAllDataSet().size());
		mess.clear();
		assertNull(mess.getAllDataSet());

		dsic.message.ext.DataSet extSet = new dsic.message.ext.DataSet("Ext", new String[] {"c"});
		dsic.message.ext.JcoJsonMessage ext = new dsic.message.ext.JcoJsonMessage();
		assertNull(ext.getDataSet("ext", true));
		ext.addDataSet(extSet);
		assertSame(extSet, ext.getDataSet("ext", true));
		assertThrows(Exception.class, () -> ext.getDataSet(1));
		ext.addParameter("a", "1");
		// The ext classes name their parameter field differently in toString: parameters for
		// JcoJsonMessage, parameterMap for MessMessage and ServiceMessage.
		assertTrue(ext.toString().contains("parameters={a=1}"));

		dsic.message.ext.MessMessage extMess = new dsic.message.ext.MessMessage();
		extMess.addParameter("a", "1");
		assertTrue(extMess.toString().contains("parameterMap={a=1}"));
		dsic.message.ext.ServiceMessage extService = new dsic.message.ext.ServiceMessage();
		extService.addParameter("a", "1");
		extService.setDataSet(extSet);
		assertSame(extSet, extService.getDataSet());
		assertTrue(extService.toString().contains("parameterMap={a=1}"));
	}
}
