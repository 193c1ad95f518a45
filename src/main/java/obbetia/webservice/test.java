/*
 * Runs probe calls against a test service and returns each reply as text; netware_test brackets
 * its call with timestamps.
 */
package obbetia.webservice;

import java.util.Date;

public class test extends RemoteClient {

	public test() {
		super("http://obbetia.com/test", null);

	}

	public test(IAsyncCallbackListener listener) {
		super("http://obbetia.com/test", listener); 
	}

	public String php_exec_test() {

		CallResult r = callFunc("php_exec_test");
		return r.toString();
	}
	
	public String mysql_exec_test() {

		CallResult r = callFunc("mysql_exec_test");
		return r.toString();
	}

	/**
	 * Returns begin time, reply and end time joined by commas, using Date.toString for both times.
	 */
	public String netware_test() {
		Date date_begin = new Date();
		
		CallResult r = callFunc("netware_test");
		
		Date date_end = new Date();
		return date_begin.toString() + "," + r.toString() + "," + date_end.toString();
	}

	public static void main(String[] args) {
		test t = new test();
		t.php_exec_test();
	}
}
