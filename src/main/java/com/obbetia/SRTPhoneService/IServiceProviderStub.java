package com.obbetia.SRTPhoneService;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for finding TVs and connecting to one; listeners travel as binders.
 */
public abstract interface IServiceProviderStub
  extends IInterface
{
  public abstract void connect(String tvName, int timeout)
          throws RemoteException;

  public abstract void disconnect()
          throws RemoteException;

  /**
   * The boolean is sent as an int, 1 or 0.
   */
  public abstract void search(int timeout, boolean autoconnect)
          throws RemoteException;

  /**
   * May return null. A null string crosses the binder as null.
   */
  public abstract String getConnectedDevice()
          throws RemoteException;

  /**
   * A null listener is sent as a null binder, and the receiving side passes null to the
   * implementation.
   */
  public abstract void registerListener(IServiceListenerStub s)
          throws RemoteException;

  public abstract void unregisterListener(IServiceListenerStub s)
          throws RemoteException;

  /**
   * Server side of the provider contract. A subclass implements search, connect and listener
   * bookkeeping.
   */
  public static abstract class Stub
          extends Binder
          implements IServiceProviderStub
  {
    /**
     * The token checked on every call. It must match exactly on both sides.
     */
    private static final String DESCRIPTOR = "com.obbetia.SRTPhoneService.IServiceProviderStub";
    /**
     * Wire contract starting at 1. Changing or inserting codes breaks peers built against the old
     * numbering.
     */
    static final int TRANSACTION_connect = 1;
    static final int TRANSACTION_disconnect = 2;
    static final int TRANSACTION_search = 3;
    static final int TRANSACTION_getConnectedDevice = 4;
    static final int TRANSACTION_registerListener = 5;
    static final int TRANSACTION_unregisterListener = 6;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static IServiceProviderStub asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof IServiceProviderStub)))
        return (IServiceProviderStub)iin;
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
      case INTERFACE_TRANSACTION: 
        reply.writeString(DESCRIPTOR);
        return true;
      case TRANSACTION_connect: 
        data.enforceInterface(DESCRIPTOR);
        // The name is read first, then the timeout, matching Proxy.connect.
        connect(data.readString(), data.readInt());
        reply.writeNoException();
        return true;
      case TRANSACTION_disconnect: 
        data.enforceInterface(DESCRIPTOR);
        disconnect();
        reply.writeNoException();
        return true;
      case TRANSACTION_search: 
        data.enforceInterface(DESCRIPTOR);
        // Arguments evaluate left to right: timeout first, then the flag. Any nonzero flag means
        // true.
        search(data.readInt(), data.readInt() != 0);
        reply.writeNoException();
        return true;
      case TRANSACTION_getConnectedDevice: 
        data.enforceInterface(DESCRIPTOR);
        // The result is computed before the header is written, then sent after it, in the order
        // Proxy reads them.
        String result = getConnectedDevice();
        reply.writeNoException();
        reply.writeString(result);
        return true;
      case TRANSACTION_registerListener: 
        data.enforceInterface(DESCRIPTOR);
        // Each call wraps a remote listener in a new Proxy. The same client therefore arrives as
        // different objects on register and unregister, and only asBinder() is shared between
        // them.
        registerListener(IServiceListenerStub.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case TRANSACTION_unregisterListener: 
        data.enforceInterface(DESCRIPTOR);
        // The object here is not the one passed to registerListener. A match must go through
        // asBinder().
        unregisterListener(IServiceListenerStub.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy
            implements IServiceProviderStub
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

      public void connect(String tvName, int timeout)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(tvName);
          data.writeInt(timeout);
          // Flag 0 makes the call block until the remote connect method has returned.
          this.mRemote.transact(TRANSACTION_connect, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void disconnect()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_disconnect, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void search(int timeout, boolean autoconnect)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(timeout);
          // true becomes 1 and false becomes 0. onTransact treats any nonzero value as true.
          data.writeInt(autoconnect ? 1 : 0);
          this.mRemote.transact(TRANSACTION_search, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String getConnectedDevice()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_getConnectedDevice, data, reply, 0);
          reply.readException();
          // Read after the exception header. It is null when the service returned null.
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void registerListener(IServiceListenerStub s)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // A null listener crosses as a null binder. A local listener crosses as its own Stub.
          data.writeStrongBinder(s != null ? s.asBinder() : null);
          this.mRemote.transact(TRANSACTION_registerListener, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void unregisterListener(IServiceListenerStub s)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(s != null ? s.asBinder() : null);
          this.mRemote.transact(TRANSACTION_unregisterListener, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
