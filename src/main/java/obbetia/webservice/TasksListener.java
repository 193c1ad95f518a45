package obbetia.webservice;

public class TasksListener implements RemoteClient.IAsyncCallbackListener {

	// This method won't be called in UI thread
	@Override
	public void onCallbackInThread(RemoteClient.CallResult r) {
		// Throws NullPointerException if the result carries a null value.
		System.out.println("The async result is " + r.value.toString());
	}

	// This method will be called in UI thread
	@Override
	public void onCallbackMainThread(RemoteClient.CallResult r) {
		System.out.println(r.value.toString());
	}

}
