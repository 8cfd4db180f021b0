/*
 * Abstract contract for messages that carry a service name, a result code, a numeric result value
 * and a result message, plus a map of named parameters. These sit on top of the byte-array form
 * required by the parent type.
 */
package dsic.message;

import java.util.Map;

public abstract class BaseMessage extends AbstractMessage {
	private static final long serialVersionUID = 1L;

	public abstract String getServiceName();

	public abstract void setServiceName(String sn);

	public abstract String getResultCode();

	public abstract void setResultCode(String resultCode);

	public abstract int getResultValue();

	public abstract void setResultValue(int resultValue);

	public abstract String getResultMessage();

	public abstract void setResultMessage(String message);

	public abstract Map<String, Object> getParameterMap();

	public abstract void setParameterMap(Map<String, Object> newParameterMap);

	public abstract void addParameter(String name, Object value);

	public abstract Object getParameter(String name);

	public abstract void removeParameter(String name);
	
}
