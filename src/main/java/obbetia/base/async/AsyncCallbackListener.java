package obbetia.base.async;

/**
 * Receives the result of an asynchronous call once it is delivered.
 */
public interface AsyncCallbackListener {

	void onCallback(Object result);
}
