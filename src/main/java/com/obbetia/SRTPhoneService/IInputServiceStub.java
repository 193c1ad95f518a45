package com.obbetia.SRTPhoneService;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for remote input on the connected TV; keys are ObbetiaKey ordinals.
 */
public abstract interface IInputServiceStub
  extends IInterface
{
  /**
   * The value is sent as a raw int; no range is checked on either side of this contract.
   */
  public abstract void changeAccuracy(int accuracy)
          throws RemoteException;

  /**
   * All three values cross as 32-bit floats. Floats hold whole numbers exactly only up to
   * 16,777,216; above that, neighbouring values differ by 2 or more, so a large timestamp arrives
   * rounded.
   */
  public abstract void changePosition(float xcoord, float ycoord, float timestamp)
          throws RemoteException;

  public abstract void downKey(int key)
          throws RemoteException;

  public abstract void upKey(int key)
          throws RemoteException;

  public abstract void pressKey(int key)
          throws RemoteException;

  public abstract void mouseMove(int xoffset, int yoffset)
          throws RemoteException;

  public abstract void mouseMoveTo(int xoffset, int yoffset)
          throws RemoteException;

  public abstract void mouseDown(int xoffset, int yoffset)
          throws RemoteException;

  public abstract void mouseUp(int xoffset, int yoffset)
          throws RemoteException;

  public abstract void mouseKeyClick(int btn)
          throws RemoteException;

  public abstract void mouseKeyDown(int btn)
          throws RemoteException;

  public abstract void mouseKeyUp(int btn)
          throws RemoteException;

  public abstract void rollDown()
          throws RemoteException;

  public abstract void rollUp()
          throws RemoteException;

  /**
   * A null text is written as null and read back as null, so the implementation must accept null.
   */
  public abstract void summitText(String text)
          throws RemoteException;

  /**
   * The boolean travels as an int, 1 or 0, after the reply's exception header.
   */
  public abstract boolean isActive()
          throws RemoteException;

  /**
   * Server side of the contract. A subclass implements the methods, and instances are handed out
   * as binders. In-process callers reach the subclass directly; other processes reach it through
   * onTransact.
   */
  public static abstract class Stub
          extends Binder
          implements IInputServiceStub
  {
    /**
     * The proxy writes this token into every call, and enforceInterface checks it.
     * queryLocalInterface looks it up too. Both processes must use the identical string, or every
     * call is rejected.
     */
    private static final String DESCRIPTOR = "com.obbetia.SRTPhoneService.IInputServiceStub";
    /**
     * These codes are the wire contract, and they start at 1, the first code open to user calls.
     * Renumbering, reordering or inserting in the middle breaks any peer built against the old
     * numbering. New calls go at the end.
     */
    static final int TRANSACTION_changeAccuracy = 1;
    static final int TRANSACTION_changePosition = 2;
    static final int TRANSACTION_downKey = 3;
    static final int TRANSACTION_upKey = 4;
    static final int TRANSACTION_pressKey = 5;
    static final int TRANSACTION_mouseMove = 6;
    static final int TRANSACTION_mouseMoveTo = 7;
    static final int TRANSACTION_mouseDown = 8;
    static final int TRANSACTION_mouseUp = 9;
    static final int TRANSACTION_mouseKeyClick = 10;
    static final int TRANSACTION_mouseKeyDown = 11;
    static final int TRANSACTION_mouseKeyUp = 12;
    static final int TRANSACTION_rollDown = 13;
    static final int TRANSACTION_rollUp = 14;
    static final int TRANSACTION_summitText = 15;
    static final int TRANSACTION_isActive = 16;

    public Stub()
    {
      // Registers this object under DESCRIPTOR, so asInterface in the same process returns it
      // rather than a Proxy.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null. A binder from this process gives the implementation itself, so
     * calls run on the caller's thread with no parceling. Any other binder gets a new Proxy on
     * each call.
     */
    public static IInputServiceStub asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof IInputServiceStub)))
        return (IInputServiceStub)iin;
      return new Proxy(obj);
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Each case must read arguments in exactly the order and types the matching Proxy method
     * writes them. A Parcel carries no field names, so a mismatch silently shifts every later
     * value.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
    {
      switch (code)
      {
      // Answered before any token check, so a peer can ask which interface this binder speaks.
      case INTERFACE_TRANSACTION: 
        reply.writeString(DESCRIPTOR);
        return true;
      case TRANSACTION_changeAccuracy: 
        // Throws SecurityException when the caller's token differs from DESCRIPTOR, before any
        // argument is read.
        data.enforceInterface(DESCRIPTOR);
        changeAccuracy(data.readInt());
        // The exception header is written only after the call returns. Proxy reads it with
        // readException before anything else.
        reply.writeNoException();
        return true;
      case TRANSACTION_changePosition: 
        data.enforceInterface(DESCRIPTOR);
        // Java evaluates arguments left to right, so the three reads yield x, y and timestamp in
        // the order Proxy wrote them.
        changePosition(data.readFloat(), data.readFloat(), data.readFloat());
        reply.writeNoException();
        return true;
      case TRANSACTION_downKey: 
        data.enforceInterface(DESCRIPTOR);
        downKey(data.readInt());
        reply.writeNoException();
        return true;
      case TRANSACTION_upKey: 
        data.enforceInterface(DESCRIPTOR);
        upKey(data.readInt());
        reply.writeNoException();
        return true;
      case TRANSACTION_pressKey: 
        data.enforceInterface(DESCRIPTOR);
        pressKey(data.readInt());
        reply.writeNoException();
        return true;
      case TRANSACTION_mouseMove: 
        data.enforceInterface(DESCRIPTOR);
        // The first int is the x offset and the second the y offset, matching the write order in
        // Proxy.
        mouseMove(data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
      case TRANSACTION_mouseMoveTo: 
        data.enforceInterface(DESCRIPTOR);
        mouseMoveTo(data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
      case TRANSACTION_mouseDown: 
        data.enforceInterface(DESCRIPTOR);
        mouseDown(data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
      case TRANSACTION_mouseUp: 
        data.enforceInterface(DESCRIPTOR);
        mouseUp(data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
      case TRANSACTION_mouseKeyClick: 
        data.enforceInterface(DESCRIPTOR);
        mouseKeyClick(data.readInt());
        reply.writeNoException();
        return true;
      case TRANSACTION_mouseKeyDown: 
        data.enforceInterface(DESCRIPTOR);
        mouseKeyDown(data.readInt());
        reply.writeNoException();
        return true;
      case TRANSACTION_mouseKeyUp: 
        data.enforceInterface(DESCRIPTOR);
        mouseKeyUp(data.readInt());
        reply.writeNoException();
        return true;
      case TRANSACTION_rollDown: 
        data.enforceInterface(DESCRIPTOR);
        rollDown();
        reply.writeNoException();
        return true;
      case TRANSACTION_rollUp: 
        data.enforceInterface(DESCRIPTOR);
        rollUp();
        reply.writeNoException();
        return true;
      case TRANSACTION_summitText: 
        data.enforceInterface(DESCRIPTOR);
        summitText(data.readString());
        reply.writeNoException();
        return true;
      case TRANSACTION_isActive: 
        data.enforceInterface(DESCRIPTOR);
        // The result is computed before the header is written, because the proxy reads the header
        // first and the value second.
        boolean isActiveResult = isActive();
        reply.writeNoException();
        reply.writeInt(isActiveResult ? 1 : 0);
        return true;
      }
      // Codes not listed go to Binder.onTransact, which returns false for codes it does not
      // handle.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Client side for a binder in another process. Each method packs its arguments, makes a
     * blocking call and unpacks the reply.
     */
    private static class Proxy
            implements IInputServiceStub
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

      public void changeAccuracy(int accuracy)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(accuracy);
          // Flag 0 makes the call synchronous: the caller waits until the remote method has
          // returned.
          this.mRemote.transact(TRANSACTION_changeAccuracy, data, reply, 0);
          // Rethrows here any exception the remote side recorded in the reply.
          reply.readException();
        }
        finally
        {
          // Recycling in finally returns both parcels to the pool even when transact or
          // readException throws. They must not be touched afterwards.
          reply.recycle();
          data.recycle();
        }
      }

      public void changePosition(float xcoord, float ycoord, float timestamp)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // The write order must match the read order in onTransact: x, y, then timestamp.
          data.writeFloat(xcoord);
          data.writeFloat(ycoord);
          data.writeFloat(timestamp);
          this.mRemote.transact(TRANSACTION_changePosition, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void downKey(int key)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(key);
          this.mRemote.transact(TRANSACTION_downKey, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void upKey(int key)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(key);
          this.mRemote.transact(TRANSACTION_upKey, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void pressKey(int key)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(key);
          this.mRemote.transact(TRANSACTION_pressKey, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void mouseMove(int xoffset, int yoffset)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(xoffset);
          data.writeInt(yoffset);
          this.mRemote.transact(TRANSACTION_mouseMove, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void mouseMoveTo(int xoffset, int yoffset)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(xoffset);
          data.writeInt(yoffset);
          this.mRemote.transact(TRANSACTION_mouseMoveTo, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void mouseDown(int xoffset, int yoffset)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(xoffset);
          data.writeInt(yoffset);
          this.mRemote.transact(TRANSACTION_mouseDown, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void mouseUp(int xoffset, int yoffset)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(xoffset);
          data.writeInt(yoffset);
          this.mRemote.transact(TRANSACTION_mouseUp, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void mouseKeyClick(int btn)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(btn);
          this.mRemote.transact(TRANSACTION_mouseKeyClick, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void mouseKeyDown(int btn)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(btn);
          this.mRemote.transact(TRANSACTION_mouseKeyDown, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void mouseKeyUp(int btn)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(btn);
          this.mRemote.transact(TRANSACTION_mouseKeyUp, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void rollDown()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_rollDown, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void rollUp()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_rollUp, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void summitText(String text)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(text);
          this.mRemote.transact(TRANSACTION_summitText, data, reply, 0);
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
          // Any nonzero value counts as true. The value is read before finally recycles the reply.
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
