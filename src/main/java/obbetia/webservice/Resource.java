package obbetia.webservice;

/** Client that turns a resource URL of the server into the URL to play; "" keeps the given one. */
public class Resource extends RemoteClient {

	public Resource() {
		super("http://obbetia.com/resource", null);
	}

	public String get_resource_url(String url) {
		return callFunc("get_resource_url", url).toString();
	}
}
