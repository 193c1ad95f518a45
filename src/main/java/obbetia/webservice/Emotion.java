package obbetia.webservice;

/** Client of the emotion list: rows em_id, em_name, em_res. */
public class Emotion extends RemoteClient {

	public Emotion(IAsyncCallbackListener listener) {
		super("http://obbetia.com/emotion", listener);
	}

	public DataTable get_all_emotion() {
		// With a listener this returns an empty table at once, and the real table goes to the
		// listener.
		return callFunc("get_all_emotion").toDataTable();
	}
}
