/*
 * Declares a binder interface with six remote calls around a TVActivity record, a Member and
 * login, share and logout requests. Stub.onTransact unpacks each call by its code, runs the
 * abstract method and writes an exception header and then the result. Proxy mirrors each method:
 * it writes the token and arguments, calls a blocking transact and reads the reply in the same
 * order. Parcelable values go behind an int presence flag, 1 for an object and 0 for null, so null
 * can cross in either direction. asInterface returns the local Stub in the same process and a
 * Proxy otherwise.
 */
package obbetia.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract interface IUserService
  extends IInterface
{
  /**
   * Null is allowed, because the presence flag carries it as 0.
   */
  public abstract boolean logTVActivity(TVActivity activity)
          throws RemoteException;
  
  public abstract TVActivity getTVActivity()
          throws RemoteException;
  
  public abstract Member getMemberLogined()
          throws RemoteException;
  
  public abstract boolean loginMember(String name, String password)
          throws RemoteException;
  
  public abstract boolean share(String msg)
          throws RemoteException;
  
  public abstract boolean logout()
          throws RemoteException;
  
  public static abstract class Stub
          extends Binder
          implements IUserService
  {
    private static final String DESCRIPTOR = "obbetia.android.aidl.IUserService";
    /**
     * The codes 1 to 6 identify each method on the wire, so a renumbering must change both sides
     * together.
     */
    static final int TRANSACTION_logTVActivity = 1;
    static final int TRANSACTION_getTVActivity = 2;
    static final int TRANSACTION_getMemberLogined = 3;
    static final int TRANSACTION_loginMember = 4;
    static final int TRANSACTION_share = 5;
    static final int TRANSACTION_logout = 6;
    
    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }
    
    public static IUserService asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof IUserService)))
        return (IUserService)iin;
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
      // Answers descriptor queries without a token check; switch order does not matter.
      case INTERFACE_TRANSACTION: 
        reply.writeString(DESCRIPTOR);
        return true;
      case TRANSACTION_logTVActivity: 
        data.enforceInterface(DESCRIPTOR);
        // A flag of 0 gives null; any other value means a full TVActivity follows, read by its
        // CREATOR.
        TVActivity inActivity = data.readInt() != 0 ? TVActivity.CREATOR.createFromParcel(data) : null;
        boolean logResult = logTVActivity(inActivity);
        reply.writeNoException();
        reply.writeInt(logResult ? 1 : 0);
        return true;
        
      case TRANSACTION_getTVActivity: 
        data.enforceInterface(DESCRIPTOR);
        TVActivity outActivity = getTVActivity();
        reply.writeNoException();
        // A null result is sent as a single 0, which the Proxy turns back into null.
        if (outActivity != null)
        {
          reply.writeInt(1);
          // The flag says the object is a return value; TVActivity ignores flags.
          outActivity.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
        
      case TRANSACTION_getMemberLogined: 
        data.enforceInterface(DESCRIPTOR);
        // Member is returned with the same presence flag scheme as TVActivity.
        Member member = getMemberLogined();
        reply.writeNoException();
        if (member != null)
        {
          reply.writeInt(1);
          member.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
        
      case TRANSACTION_loginMember: 
        data.enforceInterface(DESCRIPTOR);
        // Name is read before password, matching the Proxy's write order.
        String name = data.readString();
        String password = data.readString();
        boolean loginResult = loginMember(name, password);
        reply.writeNoException();
        reply.writeInt(loginResult ? 1 : 0);
        return true;
        
      case TRANSACTION_share: 
        data.enforceInterface(DESCRIPTOR);
        String msg = data.readString();
        boolean shareResult = share(msg);
        reply.writeNoException();
        reply.writeInt(shareResult ? 1 : 0);
        return true;
        
      case TRANSACTION_logout: 
        data.enforceInterface(DESCRIPTOR);
        boolean logoutResult = logout();
        reply.writeNoException();
        reply.writeInt(logoutResult ? 1 : 0);
        return true;
      }
      // Unknown codes go to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }
    
    private static class Proxy
            implements IUserService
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
      
      public boolean logTVActivity(TVActivity activity)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // The Proxy writes flags 0 here while the stub writes return values with
          // PARCELABLE_WRITE_RETURN_VALUE, and TVActivity's writeToParcel produces the same bytes
          // either way.
          if (activity != null)
          {
            data.writeInt(1);
            activity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_logTVActivity, data, reply, 0);
          // readException must run before readInt to consume the header and rethrow any remote
          // exception.
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public TVActivity getTVActivity()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_getTVActivity, data, reply, 0);
          reply.readException();
          // A flag of 1 rebuilds the object with TVActivity.CREATOR from the rest of the reply,
          // and 0 gives null.
          return reply.readInt() != 0 ? TVActivity.CREATOR.createFromParcel(reply) : null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public Member getMemberLogined()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_getMemberLogined, data, reply, 0);
          reply.readException();
          // Member is read with its own CREATOR, so its field order must match its writeToParcel.
          return reply.readInt() != 0 ? Member.CREATOR.createFromParcel(reply) : null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean loginMember(String name, String password)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // Order name then password must match the two reads in the stub.
          data.writeString(name);
          data.writeString(password);
          this.mRemote.transact(TRANSACTION_loginMember, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean share(String msg)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // msg is the only argument; a null msg reaches the stub as null.
          data.writeString(msg);
          this.mRemote.transact(TRANSACTION_share, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean logout()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_logout, data, reply, 0);
          // A nonzero reply int gives true.
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          // Both parcels go back to the pool in finally even when the call throws.
          data.recycle();
        }
      }
    }
  }
}
