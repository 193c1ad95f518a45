/*
 * Client for a text service whose analyze_word sends one string and returns the reply as text.
 */
package obbetia.webservice.aitv;

import obbetia.webservice.RemoteClient;

public class AITV extends RemoteClient {

	public AITV() {
		super("http://obbetia.com/aitv/aitv", null);
	}

	public AITV(IAsyncCallbackListener listener) {
		super("http://obbetia.com/aitv/aitv", listener);
	}
	
	/**
	 * Takes an explicit entry point, passing it ahead of the namespace with the flag false.
	 */
	public AITV(String entryPoint) {
		super(entryPoint, "http://obbetia.com/aitv/aitv", false);
	}

	public String analyze_word(String word) {
		CallResult r = this.callFunc("analyze_word", word);
		return r.toString();
	}

	public static void main(String[] args) {
		System.out.println("AITV TEST");
		
		AITV ai = new AITV();
		System.out.println(ai.analyze_word("我要看电影"));
		
	}
}
