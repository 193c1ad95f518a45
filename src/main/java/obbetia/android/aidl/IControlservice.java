/*
 * Declares a binder interface with one remote query, getConnectStatus, that returns a boolean.
 * Stub unpacks the call on the receiving side, and Proxy packs it on the calling side. The two
 * exchange only the interface token and an int holding 1 or 0.
 */
package obbetia.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IControlservice
  extends IInterface
{
  public abstract boolean getConnectStatus()  //获取连接状态
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IControlservice
  {
    /**
     * The Proxy writes this token and the stub checks it, so both must use the same string.
     */
    private static final String DESCRIPTOR = "obbetia.android.aidl.IControlservice";
    static final int TRANSACTION_getConnectStatus = 1;
    
    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }
    
    public static IControlservice asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof IControlservice)))
        return (IControlservice)iin;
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

      case TRANSACTION_getConnectStatus: 
        // With no arguments, the token is the whole request body.
        data.enforceInterface(DESCRIPTOR);
        boolean connected = getConnectStatus();
        // The exception header comes first, then the status as 1 or 0, matching the Proxy's read
        // order.
        reply.writeNoException();
        reply.writeInt(connected ? 1 : 0);
        return true;
        
      // Answers descriptor queries without checking a token.
      case INTERFACE_TRANSACTION: 
        reply.writeString(DESCRIPTOR);
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }
    
    private static class Proxy
      implements IControlservice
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
      
      public boolean getConnectStatus()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_getConnectStatus, data, reply, 0);
          reply.readException();
          // A nonzero int means true, so 1 gives true and 0 gives false.
          return reply.readInt() != 0;
        }
        finally
        {
          // Both parcels are recycled even if the transact throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
