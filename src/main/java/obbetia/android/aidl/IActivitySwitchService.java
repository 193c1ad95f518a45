package obbetia.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for switching activities in another process; each method is one synchronous
 * transaction whose codes must match on both sides.
 */
public abstract interface IActivitySwitchService
  extends IInterface
{
  public abstract boolean back()
    throws RemoteException;  
  /**
   * Arguments go over the wire in this order, source package and class then target package and
   * class; the stub reads them back in the same order.
   */
  public abstract boolean startActivity(String sourcePackageName, String sourceClassName, String targetPackageName, String targetClassName)
    throws RemoteException;
  
  public static abstract class Stub  
    extends Binder 
    implements IActivitySwitchService 
  {
    /**
     * Every token written or enforced below repeats this literal, so a rename must change all
     * copies together.
     */
    private static final String DESCRIPTOR = "obbetia.android.aidl.IActivitySwitchService";
    /**
     * The codes are fixed by the wire protocol: back is 2 and startActivity is 1, and Proxy
     * hard-codes the same numbers in its transact calls.
     */
    static final int TRANSACTION_back = 2;
    static final int TRANSACTION_startActivity = 1;
    
    public Stub()
    {
      attachInterface(this, "obbetia.android.aidl.IActivitySwitchService");
    }
    
    /**
     * Returns null for a null binder, the local object itself when in the same process, and
     * otherwise a Proxy that marshals each call.
     */
    public static IActivitySwitchService asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("obbetia.android.aidl.IActivitySwitchService");
      if ((iin != null) && ((iin instanceof IActivitySwitchService))) {
        return (IActivitySwitchService)iin;
      }
      return new Proxy(obj);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      case TRANSACTION_startActivity: 
        // Throws SecurityException when the caller's interface token differs, before any argument
        // is read.
        data.enforceInterface("obbetia.android.aidl.IActivitySwitchService");
        String sourcePackageName = data.readString();
        String sourceClassName = data.readString();
        String targetPackageName = data.readString();
        String targetClassName = data.readString();
        boolean startResult = startActivity(sourcePackageName, sourceClassName, targetPackageName, targetClassName);
        reply.writeNoException();
        // Booleans travel as an int, 1 for true and 0 for false; the proxy treats any nonzero
        // value as true.
        reply.writeInt(startResult ? 1 : 0);
        return true;
        
      case TRANSACTION_back: 
        data.enforceInterface("obbetia.android.aidl.IActivitySwitchService");
        boolean backResult = back();
        reply.writeNoException();
        reply.writeInt(backResult ? 1 : 0);
        return true;
        
      // This is the INTERFACE_TRANSACTION code; the reply carries only the descriptor, and no
      // interface token is enforced.
      case 1598968902: 
      	reply.writeString("obbetia.android.aidl.IActivitySwitchService");
      	return true;
      }
      return super.onTransact(code, data, reply, flags);
    }
    
    private static class Proxy  
      implements IActivitySwitchService 
    {
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor()
      {
        return "obbetia.android.aidl.IActivitySwitchService";
      }
      
      public boolean startActivity(String sourcePackageName, String sourceClassName, String targetPackageName, String targetClassName)
        throws RemoteException
      {
        boolean _retValue = true;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("obbetia.android.aidl.IActivitySwitchService");
          _data.writeString(sourcePackageName);
          _data.writeString(sourceClassName);
          _data.writeString(targetPackageName);
          _data.writeString(targetClassName);
          // Flags 0 makes the call block until the remote returns, and code 1 must stay equal to
          // TRANSACTION_startActivity.
          this.mRemote.transact(1, _data, _reply, 0);
          // Rethrows any exception the remote side wrote before the result int is read.
          _reply.readException();
          int _ret = _reply.readInt();
          return _ret == 0 ? false : _retValue;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }
      
      public boolean back()
        throws RemoteException
      {
        boolean _retValue = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("obbetia.android.aidl.IActivitySwitchService");
          // Code 2 must stay equal to TRANSACTION_back.
          this.mRemote.transact(2, _data, _reply, 0);
          _reply.readException();
          int _ret = _reply.readInt();
          if (_ret != 0) {
        	  _retValue = true;
          }
          return _retValue;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
