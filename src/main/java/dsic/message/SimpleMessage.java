/*
 * Holds a service message's name, result code, value and message, and a set of named parameters,
 * and turns the whole object into UTF-8 JSON bytes. Subclasses reach the protected fields
 * directly, while callers add, read and remove parameters by name.
 */
package dsic.message;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fills the BaseMessage contract with plain fields. Parameters are kept in a TreeMap, so their
 * names stay sorted; toByteArray gives the message as JSON bytes through JSONCodec.
 */
public class SimpleMessage extends BaseMessage {
	private static final long serialVersionUID = 1L;

	protected String serviceName;
	protected String resultCode;
	protected int resultValue;
	protected String resultMessage;
	/**
	 * A TreeMap keeps parameter names in sorted order, so the JSON lists "a" before "b" whatever
	 * order they were added in; a null name is refused by the map.
	 */
	protected Map<String, Object> parameterMap = new TreeMap<String, Object>();

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String sn) {
		this.serviceName = sn;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultValue() {
		return resultValue;
	}

	public void setResultValue(int resultValue) {
		this.resultValue = resultValue;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String message) {
		this.resultMessage = message;
	}

	public Map<String, Object> getParameterMap() {
		return parameterMap;
	}

	/**
	 * Replaces the map itself rather than copying into it, so later addParameter calls write into
	 * the caller's map, and an unsorted map given here loses the sorted order.
	 */
	public void setParameterMap(Map<String, Object> newParameterMap) {
		this.parameterMap = newParameterMap;
	}

	public void addParameter(String name, Object value) {
		parameterMap.put(name, value);
	}

	public Object getParameter(String name) {
		return parameterMap.get(name);
	}

	public void removeParameter(String name) {
		parameterMap.remove(name);
	}

	@Override
	public byte[] toByteArray() {
		return JSONCodec.toJson(this).getBytes(StandardCharsets.UTF_8);
	}
}
