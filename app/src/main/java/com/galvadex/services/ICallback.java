/*
 * The callback through which the Receiver service reports its events (codes in Events) to a client. Written in the
 * form aidl gives a binder interface (there is no .aidl file in the tree): a local Stub for the client to extend,
 * a Proxy for a client in another process.
 */
package com.galvadex.services;

public interface ICallback extends android.os.IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.galvadex.services.ICallback
    {
        private static final java.lang.String DESCRIPTOR = "com.galvadex.services.ICallback";

        /** Constructs the stub and attaches it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.galvadex.services.ICallback interface,
         * generating a proxy if needed.
         */
        public static com.galvadex.services.ICallback asInterface(android.os.IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.galvadex.services.ICallback))) {
                return ((com.galvadex.services.ICallback) iin);
            }
            return new com.galvadex.services.ICallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_eventHandler: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    long _arg1 = data.readLong();
                    this.eventHandler(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_eventHandlerEx: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    long _arg1 = data.readLong();
                    long _arg2 = data.readLong();
                    this.eventHandlerEx(_arg0, _arg1, _arg2);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.galvadex.services.ICallback
        {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void eventHandler(int eventCode, long lParam) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(eventCode);
                    _data.writeLong(lParam);
                    mRemote.transact(Stub.TRANSACTION_eventHandler, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void eventHandlerEx(int eventCode, long l1, long l2) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(eventCode);
                    _data.writeLong(l1);
                    _data.writeLong(l2);
                    mRemote.transact(Stub.TRANSACTION_eventHandlerEx, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_eventHandler = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_eventHandlerEx = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    /** An event with one value: eventCode is one of Events. */
    public void eventHandler(int eventCode, long lParam) throws android.os.RemoteException;

    /**
     * An event with two values (EVENT_FINGERPRINT_FOUND_EX: the sample's id and the shift into it). The main
     * generation's callbacks take only eventHandler, so a callback that does not override this ignores the event.
     */
    public default void eventHandlerEx(int eventCode, long l1, long l2) throws android.os.RemoteException
    {
    }
}
