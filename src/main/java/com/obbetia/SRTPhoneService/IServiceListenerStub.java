package com.obbetia.SRTPhoneService;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callbacks of the service provider to a client: connection state and newly found TVs.
 */
public abstract interface IServiceListenerStub
  extends IInterface
{
  public abstract void onConnected(String connectedTv)
          throws RemoteException;

  public abstract void onDisconnected()
          throws RemoteException;

  public abstract void onNewSP(String tv)
          throws RemoteException;

  public abstract void onInterrupted()
          throws RemoteException;

  public abstract void onRecovered(String targetName)
          throws RemoteException;

  /**
   * Implemented on the client side and passed to registerListener as a binder. Calls from another
   * process run on a binder thread of the client. A listener in the same process is called
   * directly on the caller's thread.
   */
  public static abstract class Stub
          extends Binder
          implements IServiceListenerStub
  {
    /**
     * Must be the same string on both sides, or enforceInterface rejects the callback.
     */
    private static final String DESCRIPTOR = "com.obbetia.SRTPhoneService.IServiceListenerStub";
    /**
     * Wire contract starting at 1. Renumbering or reordering breaks any peer built against the old
     * codes.
     */
    static final int TRANSACTION_onConnected = 1;
    static final int TRANSACTION_onDisconnected = 2;
    static final int TRANSACTION_onNewSP = 3;
    static final int TRANSACTION_onInterrupted = 4;
    static final int TRANSACTION_onRecovered = 5;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null. A local binder gives the listener itself; otherwise a new Proxy is
     * made on each call.
     */
    public static IServiceListenerStub asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof IServiceListenerStub)))
        return (IServiceListenerStub)iin;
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
      // The connected name is read as a string and may be null if the sender passed null.
      case TRANSACTION_onConnected: 
        data.enforceInterface(DESCRIPTOR);
        onConnected(data.readString());
        reply.writeNoException();
        return true;
      case TRANSACTION_onDisconnected: 
        data.enforceInterface(DESCRIPTOR);
        onDisconnected();
        reply.writeNoException();
        return true;
      case TRANSACTION_onNewSP: 
        data.enforceInterface(DESCRIPTOR);
        onNewSP(data.readString());
        reply.writeNoException();
        return true;
      case TRANSACTION_onInterrupted: 
        data.enforceInterface(DESCRIPTOR);
        onInterrupted();
        reply.writeNoException();
        return true;
      case TRANSACTION_onRecovered: 
        data.enforceInterface(DESCRIPTOR);
        onRecovered(data.readString());
        reply.writeNoException();
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy
            implements IServiceListenerStub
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

      public void onConnected(String connectedTv)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(connectedTv);
          // Flag 0 makes the callback synchronous, so the service side waits until the listener
          // method returns. A slow listener stalls the caller.
          this.mRemote.transact(TRANSACTION_onConnected, data, reply, 0);
          // A failure in the listener's process comes back here as an exception rethrown from the
          // reply.
          reply.readException();
        }
        finally
        {
          // Released in finally so both parcels go back to the pool on every path.
          reply.recycle();
          data.recycle();
        }
      }

      public void onDisconnected()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_onDisconnected, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void onNewSP(String tv)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(tv);
          this.mRemote.transact(TRANSACTION_onNewSP, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void onInterrupted()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_onInterrupted, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void onRecovered(String targetName)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(targetName);
          this.mRemote.transact(TRANSACTION_onRecovered, data, reply, 0);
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
