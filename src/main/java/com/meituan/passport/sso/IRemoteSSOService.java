package com.meituan.passport.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The service another app of the group offers (action com.meituan.android.intent.action.remotessoservice)
 * to hand out its session: one call, getSSOInfo.
 */
public interface IRemoteSSOService extends IInterface {
    SSOInfo getSSOInfo() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteSSOService {
        private static final String DESCRIPTOR = "com.meituan.passport.sso.IRemoteSSOService";
        static final int TRANSACTION_GET_SSO_INFO = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteSSOService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteSSOService ? (IRemoteSSOService) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_GET_SSO_INFO) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            SSOInfo info = getSSOInfo();
            reply.writeNoException();
            reply.writeInt(info == null ? 0 : 1);
            if (info != null) {
                info.writeToParcel(reply, 0);
            }
            return true;
        }

        private static class Proxy implements IRemoteSSOService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public SSOInfo getSSOInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_GET_SSO_INFO, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? SSOInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
