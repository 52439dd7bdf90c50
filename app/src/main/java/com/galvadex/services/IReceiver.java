/*
 * The binder interface of the Receiver service (the audio recognition service of SoundLib), through which the app
 * starts and stops the audio and the fingerprint search. Written in the form aidl gives a binder interface (there is
 * no .aidl file in the tree): a Stub that the service implements, a Proxy for a client in another process.
 */
package com.galvadex.services;

public interface IReceiver extends android.os.IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.galvadex.services.IReceiver
    {
        private static final java.lang.String DESCRIPTOR = "com.galvadex.services.IReceiver";

        /** Constructs the stub and attaches it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.galvadex.services.IReceiver interface,
         * generating a proxy if needed.
         */
        public static com.galvadex.services.IReceiver asInterface(android.os.IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.galvadex.services.IReceiver))) {
                return ((com.galvadex.services.IReceiver) iin);
            }
            return new com.galvadex.services.IReceiver.Stub.Proxy(obj);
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
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    com.galvadex.services.ICallback _arg0;
                    _arg0 = com.galvadex.services.ICallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    com.galvadex.services.ICallback _arg0;
                    _arg0 = com.galvadex.services.ICallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDestinationFolderPath: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.setDestinationFolderPath(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_enableAutoSuspensionOnSleep: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0!=data.readInt());
                    this.enableAutoSuspensionOnSleep(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startAudio: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startAudio();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startFingerprintSearch: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startFingerprintSearch();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopFingerprintSearch: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopFingerprintSearch();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseFingerprintSearch: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0!=data.readInt());
                    this.pauseFingerprintSearch(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resetFingerprintSearchRate: {
                    data.enforceInterface(DESCRIPTOR);
                    this.resetFingerprintSearchRate();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startFingerprintAudioSearch: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startFingerprintAudioSearch();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopFingerprintAudioSearch: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopFingerprintAudioSearch();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.galvadex.services.IReceiver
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
            public void registerCallback(com.galvadex.services.ICallback cb) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((cb!=null))?(cb.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(com.galvadex.services.ICallback cb) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((cb!=null))?(cb.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDestinationFolderPath(java.lang.String path) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    mRemote.transact(Stub.TRANSACTION_setDestinationFolderPath, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void enableAutoSuspensionOnSleep(boolean enable) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enable)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_enableAutoSuspensionOnSleep, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startAudio() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_startAudio, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startFingerprintSearch() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_startFingerprintSearch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopFingerprintSearch() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopFingerprintSearch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pauseFingerprintSearch(boolean pause) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((pause)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_pauseFingerprintSearch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resetFingerprintSearchRate() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_resetFingerprintSearchRate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startFingerprintAudioSearch() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_startFingerprintAudioSearch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopFingerprintAudioSearch() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopFingerprintAudioSearch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setDestinationFolderPath = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_enableAutoSuspensionOnSleep = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_startAudio = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_startFingerprintSearch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_stopFingerprintSearch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_pauseFingerprintSearch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_resetFingerprintSearchRate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_startFingerprintAudioSearch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_stopFingerprintAudioSearch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    }

    /** Adds a client's callback for the service's events. */
    public void registerCallback(com.galvadex.services.ICallback cb) throws android.os.RemoteException;

    /** Removes a callback added by registerCallback. */
    public void unregisterCallback(com.galvadex.services.ICallback cb) throws android.os.RemoteException;

    /** The folder where the service keeps its files. */
    public void setDestinationFolderPath(java.lang.String path) throws android.os.RemoteException;

    /** Whether the audio is suspended while the screen is off. */
    public void enableAutoSuspensionOnSleep(boolean enable) throws android.os.RemoteException;

    /** Starts recording; EVENT_RECEIVER_STARTED follows (or an error event). */
    public void startAudio() throws android.os.RemoteException;

    /** Stops the search and the recording; EVENT_RECEIVER_STOPPED follows. */
    public void stop() throws android.os.RemoteException;

    /** Starts searching the recorded audio's fingerprint on the servers. */
    public void startFingerprintSearch() throws android.os.RemoteException;

    /** Stops the search. */
    public void stopFingerprintSearch() throws android.os.RemoteException;

    /** Pauses the search, or resumes it at its fastest rate. */
    public void pauseFingerprintSearch(boolean pause) throws android.os.RemoteException;

    /** Makes the next search go out at once, then at the fastest rate again. */
    public void resetFingerprintSearchRate() throws android.os.RemoteException;

    /** Reports found samples too (EVENT_FINGERPRINT_FOUND_EX). */
    public void startFingerprintAudioSearch() throws android.os.RemoteException;

    /** Reports no found samples. */
    public void stopFingerprintAudioSearch() throws android.os.RemoteException;
}
