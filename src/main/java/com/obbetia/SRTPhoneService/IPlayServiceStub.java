package com.obbetia.SRTPhoneService;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for playback on the connected TV.
 */
public abstract interface IPlayServiceStub
  extends IInterface
{
  /**
   * A null path is written as null and read back as null on the receiving side.
   */
  public abstract void play(String urlpath)
          throws RemoteException;

  /**
   * Both strings may be null. They arrive in the order written: media type first, then url.
   */
  public abstract void playByType(String mediaType, String url)
          throws RemoteException;

  public abstract void pause()
          throws RemoteException;

  public abstract void resume()
          throws RemoteException;

  public abstract void stop()
          throws RemoteException;

  public abstract void next()
          throws RemoteException;

  public abstract void prev()
          throws RemoteException;

  public abstract void ffw()
          throws RemoteException;

  public abstract void rew()
          throws RemoteException;

  /**
   * Sent as a 32-bit int. The largest value, 2,147,483,647, is about 24.8 days if counted in
   * milliseconds.
   */
  public abstract void seek(int millis)
          throws RemoteException;

  public abstract void rotate(float angle)
          throws RemoteException;

  public abstract void zoom(float rate)
          throws RemoteException;

  /**
   * The package name is written first and the extra second. The receiver reads them in the same
   * order.
   */
  public abstract void startApp(String packagename, String extra)
          throws RemoteException;

  public abstract boolean isActive()
          throws RemoteException;

  /**
   * Server side of the playback contract. A subclass implements the methods and is handed out as a
   * binder.
   */
  public static abstract class Stub
          extends Binder
          implements IPlayServiceStub
  {
    /**
     * Codes here reuse the numbers of other interfaces in this package, such as 1 for play and for
     * changeAccuracy. Only this token tells them apart, so it must match exactly on both sides.
     */
    private static final String DESCRIPTOR = "com.obbetia.SRTPhoneService.IPlayServiceStub";
    /**
     * Wire contract starting at 1. Changing any number or inserting in the middle breaks peers
     * built against the old numbering.
     */
    static final int TRANSACTION_play = 1;
    static final int TRANSACTION_playByType = 2;
    static final int TRANSACTION_pause = 3;
    static final int TRANSACTION_resume = 4;
    static final int TRANSACTION_stop = 5;
    static final int TRANSACTION_next = 6;
    static final int TRANSACTION_prev = 7;
    static final int TRANSACTION_ffw = 8;
    static final int TRANSACTION_rew = 9;
    static final int TRANSACTION_seek = 10;
    static final int TRANSACTION_rotate = 11;
    static final int TRANSACTION_zoom = 12;
    static final int TRANSACTION_startApp = 13;
    static final int TRANSACTION_isActive = 14;

    public Stub()
    {
      // Lets asInterface in this process find this object and skip the proxy.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null. A local binder gives the implementation itself; any other binder
     * gets a new Proxy.
     */
    public static IPlayServiceStub asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof IPlayServiceStub)))
        return (IPlayServiceStub)iin;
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
      // Answered before the token check, so a peer can learn which interface this binder speaks.
      case INTERFACE_TRANSACTION: 
        reply.writeString(DESCRIPTOR);
        return true;
      case TRANSACTION_play: 
        // Throws SecurityException on a token mismatch before any argument is read.
        data.enforceInterface(DESCRIPTOR);
        play(data.readString());
        reply.writeNoException();
        return true;
      case TRANSACTION_playByType: 
        data.enforceInterface(DESCRIPTOR);
        // The arguments are read left to right, so the first string is the media type and the
        // second the url. Swapping them needs the same change in Proxy.
        playByType(data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case TRANSACTION_pause: 
        data.enforceInterface(DESCRIPTOR);
        pause();
        reply.writeNoException();
        return true;
      case TRANSACTION_resume: 
        data.enforceInterface(DESCRIPTOR);
        resume();
        reply.writeNoException();
        return true;
      case TRANSACTION_stop: 
        data.enforceInterface(DESCRIPTOR);
        stop();
        reply.writeNoException();
        return true;
      case TRANSACTION_next: 
        data.enforceInterface(DESCRIPTOR);
        next();
        reply.writeNoException();
        return true;
      case TRANSACTION_prev: 
        data.enforceInterface(DESCRIPTOR);
        prev();
        reply.writeNoException();
        return true;
      case TRANSACTION_ffw: 
        data.enforceInterface(DESCRIPTOR);
        ffw();
        reply.writeNoException();
        return true;
      case TRANSACTION_rew: 
        data.enforceInterface(DESCRIPTOR);
        rew();
        reply.writeNoException();
        return true;
      case TRANSACTION_seek: 
        data.enforceInterface(DESCRIPTOR);
        seek(data.readInt());
        reply.writeNoException();
        return true;
      case TRANSACTION_rotate: 
        data.enforceInterface(DESCRIPTOR);
        rotate(data.readFloat());
        reply.writeNoException();
        return true;
      case TRANSACTION_zoom: 
        data.enforceInterface(DESCRIPTOR);
        zoom(data.readFloat());
        reply.writeNoException();
        return true;
      case TRANSACTION_startApp: 
        data.enforceInterface(DESCRIPTOR);
        // Package name first, extra second, as written by Proxy.startApp.
        startApp(data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case TRANSACTION_isActive: 
        data.enforceInterface(DESCRIPTOR);
        // The result is computed first. The header must precede the int, because the proxy reads
        // them in that order.
        boolean isActiveResult = isActive();
        reply.writeNoException();
        reply.writeInt(isActiveResult ? 1 : 0);
        return true;
      }
      // Unknown codes go to Binder.onTransact, which returns false for codes it does not handle.
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy
            implements IPlayServiceStub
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

      public void play(String urlpath)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(urlpath);
          // Flag 0 makes the call block until the remote playback call returns.
          this.mRemote.transact(TRANSACTION_play, data, reply, 0);
          reply.readException();
        }
        finally
        {
          // Released in finally so an exception still returns both parcels to the pool.
          reply.recycle();
          data.recycle();
        }
      }

      public void playByType(String mediaType, String url)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(mediaType);
          data.writeString(url);
          this.mRemote.transact(TRANSACTION_playByType, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void pause()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_pause, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void resume()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_resume, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void stop()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_stop, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void next()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_next, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void prev()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_prev, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void ffw()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_ffw, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void rew()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_rew, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void seek(int millis)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // Written as a plain int. Values outside what the receiver accepts are not checked here.
          data.writeInt(millis);
          this.mRemote.transact(TRANSACTION_seek, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void rotate(float angle)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeFloat(angle);
          this.mRemote.transact(TRANSACTION_rotate, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void zoom(float rate)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeFloat(rate);
          this.mRemote.transact(TRANSACTION_zoom, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void startApp(String packagename, String extra)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(packagename);
          data.writeString(extra);
          this.mRemote.transact(TRANSACTION_startApp, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean isActive()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_isActive, data, reply, 0);
          reply.readException();
          // Any nonzero int reads as true. The value is taken before finally recycles the reply.
          return reply.readInt() != 0;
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
