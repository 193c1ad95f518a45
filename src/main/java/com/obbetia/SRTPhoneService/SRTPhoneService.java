/*
 * Android service that hands out one of four binder objects, picked by the action of the binding
 * intent. The objects are built once in onCreate, and the service-provider stub is given the input
 * and player stubs, so all clients bound through any of these actions share the same instances.
 */
package com.obbetia.SRTPhoneService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SRTPhoneService extends Service{


	private static final String SEARCHTV_BROAD = "com.obbetia.SRTPhoneService.searchtv";


	private InputServiceStubImpl inputService;
	private PlayServiceStubImpl playerService;
	private ServiceProviderStubImpl serviceProvider;
	private UserServiceImpl userService;

	@Override
	public IBinder onBind(Intent intent) {
		if(intent.getAction().equals("com.obbetia.SRTPhoneService.IInputServiceStub"))
			return inputService;
		else if(intent.getAction().equals("com.obbetia.SRTPhoneService.IPlayServiceStub"))
			return playerService;
		else if(intent.getAction().equals("com.obbetia.SRTPhoneService.IServiceProviderStub"))
			return serviceProvider;
		else if(intent.getAction().equals("com.obbetia.SRTPhoneService.IUserService"))
			return userService;
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("SRTPhoneService Created");
		inputService = new InputServiceStubImpl();
		playerService = new PlayServiceStubImpl(this);
		// Must come after the two stubs it wraps are created, or it would receive nulls.
		serviceProvider = new ServiceProviderStubImpl(this,inputService,playerService);
		userService = new UserServiceImpl(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
