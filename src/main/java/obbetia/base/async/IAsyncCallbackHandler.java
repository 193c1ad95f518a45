package obbetia.base.async;

/**
 * Hands a call result to its listener, along with the producing thread's id.
 */
public interface IAsyncCallbackHandler {
	void onCallbackLock(AsyncCallbackListener listener, int id, Object result);
}
