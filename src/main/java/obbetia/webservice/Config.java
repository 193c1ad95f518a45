package obbetia.webservice;

/** Client of the server's settings, one text value per key. */
public class Config extends RemoteClient {

	public Config() {
		super("http://obbetia.com/config", null);
	}

	public String get_config(String key) {
		// Returns "" when the call fails or the value is null or a table.
		return callFunc("get_config", key).toString();
	}
}
