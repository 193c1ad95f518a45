/*
 * Runs reflective service calls tracked per thread. Each call's info is stored under the id of the
 * thread that runs it. invoke reads the current thread's info, finds the class and method, caches
 * both, and calls the method. onCallback hands the result to the delegate only while the call is
 * still live, then marks it done. setDelegate must therefore be called before any callback
 * arrives.
 */
package obbetia.base.async;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class AsyncCallManager {

	class AsyncCallInfo{
		String methodName = "";
		Object[] params = null;
		AsyncCallbackListener listener;
		volatile Thread thread; // null once the call is cancelled or answered
		
		public AsyncCallInfo(AsyncCallbackListener l, Thread t, String md, Object[] ps) { 
			listener = l;
			thread = t;
			methodName = md;
			params = ps;
		}
	}
	
	/**
	 * Class cache keyed by class name.
	 */
	private HashMap<String, Class> services = new HashMap<String, Class>();
	/**
	 * Method cache keyed by "class/method".
	 */
	private HashMap<String, Method> methods = new HashMap<String, Method>();
	/**
	 * Call records keyed by the decimal string of their thread id.
	 */
	private HashMap<String, AsyncCallInfo> callInfos = new HashMap<String, AsyncCallInfo>();
	
	private static AsyncCallManager instance = null;
	private IAsyncCallbackHandler delegate;
	
	private AsyncCallManager()
	{
		
	}	

	public void setDelegate(IAsyncCallbackHandler delegate)
	{
		this.delegate = delegate;
	}
	
	/**
	 * Creates the single instance lazily on first use.
	 */
	public static AsyncCallManager getGlobalInstance()
	{
		if (instance == null)
			instance = new AsyncCallManager();
		
		return instance;
	}
	
	Object invoke(String servicePath, Object wsInstance) throws 
			 ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		 
		Object res = null;
		AsyncCallInfo callInfo = getCurrentCallInfo();
		
		Class wsclass = services.get(servicePath);
		if (wsclass == null)
		{
			wsclass = Class.forName(servicePath);
			synchronized (services) {
				services.put(servicePath, wsclass);
			}			
		}
		
		Method method = methods.get(servicePath + "/" + callInfo.methodName);
		if (method == null)
		{
			// The parameter types come from the runtime classes of the arguments, so every
			// argument must be non-null.
			int len = callInfo.params.length;
			Class[] params = new Class[len];
			for (int i = 0; i<len; i++)
			{				
				params[i] =getRealParamType(callInfo.params[i].getClass());
			}
			// Only public methods are found; if none matches, NoSuchMethodException propagates to
			// the caller.
			method = wsclass.getMethod(callInfo.methodName, params);
		}	
		
		if (method != null)
		{
			synchronized (methods) {
				methods.put(servicePath + "/" + callInfo.methodName, method);
			}
			res = method.invoke(wsInstance, callInfo.params);
		}
		
		return res;
	}
	
	// map boxed argument types to the primitive parameter types used by the service methods
	private Class getRealParamType(Class objType)
	{
		// An Integer argument maps to int, so it matches foo(int) but not foo(Integer).
		if (objType.equals(Integer.class))
		{
			return int.class;
		}
		else if (objType.equals(Boolean.class))
		{
			return boolean.class;
		}
		return objType;
	}
	
	void addAsyncCall(AsyncCallInfo callInfo)
	{
		
		AsyncCallInfo oldCallInfo;
		synchronized (callInfos) {
			// A newer call on the same thread replaces the older record. The older one is then
			// marked dead so its callback is ignored.
			oldCallInfo = callInfos.put(String.valueOf(callInfo.thread.getId()), callInfo);
		}
		
		if (oldCallInfo != null)
		{
			if (oldCallInfo.thread != null)
				oldCallInfo.thread = null;
		}
	}

	/**
	 * callId is a thread id; returns 1 if a record was found and marked cancelled, otherwise 0.
	 */
	int cancelAsynCall(long callId) {
		AsyncCallInfo callInfo = getCallInfo(String.valueOf(callId));
		if (callInfo != null)
		{
			callInfo.thread = null;
			return 1;
		}
		return 0;
	}
	
	private AsyncCallInfo getCallInfo(String callId)
	{
		synchronized (callInfos) {
			return callInfos.get(callId);
		}		
	}
	
	AsyncCallInfo getCurrentCallInfo()
	{	
		return getCallInfo(String.valueOf(Thread.currentThread().getId()));		
	}
	
	void onCallback(Object obj) throws Exception
	{
		// The thread id is narrowed to int for the delegate.
		int id = (int) Thread.currentThread().getId();	
		AsyncCallInfo callInfo = getCurrentCallInfo();
		
		// Delivers at most once: the record's thread is cleared afterwards, so repeated or
		// cancelled callbacks are dropped.
		if (callInfo != null && callInfo.thread != null)
		{
			delegate.onCallbackLock(callInfo.listener, id, obj);
			callInfo.thread = null;
		}
	}
	
}
