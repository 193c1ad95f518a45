package obbetia.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

public class ServiceConnector implements ServiceConnection {
	private String serviceDesc;
	private ServiceConnectListener listener;
	
	public ServiceConnector(Activity context, String serviceDescriptor, ServiceConnectListener connectListener) {
		serviceDesc = serviceDescriptor;
		Intent intent = serviceIntent(context, serviceDescriptor);
		context.bindService(intent, this, Context.BIND_AUTO_CREATE);
		listener = connectListener;
	}

	/** The intent for the service that the action resolves to, named explicitly as binding needs. */
	static Intent serviceIntent(Context context, String action) {
		Intent intent = new Intent(action);
		ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
		if (service != null)
			intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
		return intent;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		if(listener != null) {
			listener.onConnected(serviceDesc, service);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		if(listener != null) {
			listener.onDisconnected(serviceDesc);
		}		
	}
	
	public interface ServiceConnectListener {
		void onConnected(String serviceDesc, IBinder service);
		void onDisconnected(String serviceDesc);
	}

}
