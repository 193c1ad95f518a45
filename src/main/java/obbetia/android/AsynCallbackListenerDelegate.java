/*
 * Delivers an asynchronous callback on the thread of a given Looper. Each call builds a new
 * Handler bound to that looper and posts one message carrying the call id and data. That handler
 * passes the data to the listener.
 */
package obbetia.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import obbetia.base.async.AsyncCallbackListener;
import obbetia.base.async.IAsyncCallbackHandler;

public class AsynCallbackListenerDelegate implements IAsyncCallbackHandler {
	private Looper looper;
	
	public AsynCallbackListenerDelegate( Looper l ){
		looper=l;
	}
	
	@Override
	public void onCallbackLock(final AsyncCallbackListener listener,final int callId, Object data) {
		Handler handler=new Handler(looper){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==callId){
					listener.onCallback(msg.obj);
				}
			}			
		};
		Message m=handler.obtainMessage(callId, data);
		handler.sendMessage(m);		

	}

}
