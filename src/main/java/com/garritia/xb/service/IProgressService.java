/*
 * Binder contract with a single call, getServiceName, that returns a string; ProgressServiceStub
 * dispatches incoming transactions to a subclass's implementation under one fixed descriptor.
 */
package com.garritia.xb.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProgressService extends IInterface {

    public static abstract class ProgressServiceStub extends Binder implements IProgressService {
        public ProgressServiceStub() {
            // Registers this object as the local implementation for the descriptor, so a
            // same-process queryLocalInterface returns it directly.
            this.attachInterface(this, "com.garritia.xb.service.ProgressService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.garritia.xb.service.ProgressService");
                    return true;
                }
                case 1: {
                    // Transaction 1 requires the caller to have written the same descriptor token
                    // first; the reply is an empty exception header followed by the name.
                    data.enforceInterface("com.garritia.xb.service.ProgressService");
                    String result = this.getServiceName();
                    reply.writeNoException();
                    reply.writeString(result);

                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    public String getServiceName() throws RemoteException;
}
