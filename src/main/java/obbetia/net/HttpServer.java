/*
 * Native calls from the JLibHttpServer library that start and stop an HTTP server.
 */
package obbetia.net;

public class HttpServer {

	public static native boolean  start(int port,String homeDir);

	public static native boolean  stop();

	static {
		System.loadLibrary("JLibHttpServer");
	}
}
