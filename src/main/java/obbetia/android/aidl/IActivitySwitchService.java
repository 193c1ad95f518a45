/*
 * Declares a binder interface with two remote calls, back and startActivity, each returning a
 * boolean. Stub is the receiving side: onTransact reads the incoming Parcel, calls the abstract
 * method and writes an exception header plus an int result. Proxy is the calling side: it writes
 * the interface token and arguments, sends a blocking transact, then reads the header and the int.
 * asInterface picks between the local Stub and a new Proxy. Both sides must agree on the
 * descriptor, the codes and the order of the written strings.
 */
package obbetia.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IActivitySwitchService
  extends IInterface
{
  public abstract boolean back()
    throws RemoteException;  
  /**
   * The four strings travel in this parameter order, and readString on the far side can hand back
   * null for any of them.
   */
  public abstract boolean startActivity(String sourcePackageName, String sourceClassName, String targetPackageName, String targetClassName)
    throws RemoteException;
  
  public static abstract class Stub  
    extends Binder 
    implements IActivitySwitchService 
  {
    /**
     * Every Proxy call writes this token first, and enforceInterface in onTransact checks it,
     * throwing SecurityException on a mismatch.
     */
    private static final String DESCRIPTOR = "obbetia.android.aidl.IActivitySwitchService";
    /**
     * The codes are fixed by the wire protocol: back is 2 and startActivity is 1.
     */
    static final int TRANSACTION_back = 2;
    static final int TRANSACTION_startActivity = 1;
    
    public Stub()
    {
      // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this object for
      // callers in the same process.
      attachInterface(this, DESCRIPTOR);
    }
    
    public static IActivitySwitchService asInterface(IBinder obj)
    {
      // A null binder yields null, not a Proxy, so callers must check the result.
      if (obj == null) {
        return null;
      }
      // In the same process the Stub itself comes back and calls skip parceling; otherwise the
      // binder is wrapped in a Proxy.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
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
        // The token must be consumed before the strings so the reads start at the first argument.
        data.enforceInterface(DESCRIPTOR);
        // Reads follow the Proxy's write order: source package, source class, target package,
        // target class.
        String sourcePackageName = data.readString();
        String sourceClassName = data.readString();
        String targetPackageName = data.readString();
        String targetClassName = data.readString();
        boolean startResult = startActivity(sourcePackageName, sourceClassName, targetPackageName, targetClassName);
        // The header goes before the result because the Proxy calls readException before readInt.
        reply.writeNoException();
        reply.writeInt(startResult ? 1 : 0);
        return true;
        
      case TRANSACTION_back: 
        data.enforceInterface(DESCRIPTOR);
        boolean backResult = back();
        reply.writeNoException();
        reply.writeInt(backResult ? 1 : 0);
        return true;
        
      // The reply carries only the descriptor, and no interface token is enforced.
      case INTERFACE_TRANSACTION: 
      	reply.writeString(DESCRIPTOR);
      	return true;
      }
      // Codes not handled here fall through to Binder's default handling.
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
        return DESCRIPTOR;
      }
      
      public boolean startActivity(String sourcePackageName, String sourceClassName, String targetPackageName, String targetClassName)
        throws RemoteException
      {
        boolean _retValue = true;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(sourcePackageName);
          _data.writeString(sourceClassName);
          _data.writeString(targetPackageName);
          _data.writeString(targetClassName);
          // Flags 0 makes the call block until the remote returns.
          this.mRemote.transact(TRANSACTION_startActivity, _data, _reply, 0);
          // readException rethrows any exception the remote side recorded, so the int is read only
          // after a normal return.
          _reply.readException();
          int _ret = _reply.readInt();
          // A reply int of 1 gives true and 0 gives false; any nonzero value counts as true.
          return _ret == 0 ? false : _retValue;
        }
        finally
        {
          // Running in finally returns both parcels to the pool even when transact or
          // readException throws.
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
          _data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_back, _data, _reply, 0);
          _reply.readException();
          int _ret = _reply.readInt();
          // As in startActivity, any nonzero reply becomes true.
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
