/*
 * Server side of a Binder interface. The constructor attaches this object under the descriptor.
 * onTransact lets Binder handle system codes above LAST_CALL_TRANSACTION, and for app codes it
 * checks the interface token, where a mismatch throws SecurityException. Anything Binder did not
 * handle goes to onRemoteTransact.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
    protected RemoteStub(final String descriptor){
        this.attachInterface(this,descriptor);
    }
    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean result;
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            result = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(this.getInterfaceDescriptor());
            result = false;
        }
        if(result){
           return true;
        }
        return this.onRemoteTransact(code,data,reply,flags);
    }
    protected boolean onRemoteTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        throw null;
    }
}
