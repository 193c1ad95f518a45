/*
 * Posts a remote call result to the thread of a given Looper. Each sendMessage builds a Handler on
 * that looper and sends one message, which the handler passes to the listener's main-thread
 * callback.
 */
package obbetia.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import obbetia.ui.Controller;
import obbetia.webservice.RemoteClient;

public class ControllerMessager implements Controller.IMessager {
	private Looper looper=null;
	public ControllerMessager(Looper looper){
		this.looper=looper;
	}
	@Override
	public void sendMessage(final RemoteClient.CallResult callResult,final RemoteClient.IAsyncCallbackListener listener) {
		Handler h=new Handler(looper){
			@Override
			public void handleMessage(Message msg) {
				listener.onCallbackMainThread((RemoteClient.CallResult)msg.obj);
			}	
		};
		Message msg=h.obtainMessage(0, callResult);
		h.sendMessage(msg);
	}

}
