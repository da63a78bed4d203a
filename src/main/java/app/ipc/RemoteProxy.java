/*
 * Client side of a Binder interface. obtainRequest returns a parcel that already carries the
 * interface token. The caller writes the arguments, then sends the parcel with transactOneway,
 * which does not wait for a reply, or with transactAndCheck, which waits and rethrows any
 * exception the remote side wrote back. Both methods recycle the request parcel, so it must not be
 * used afterwards.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;
    protected RemoteProxy(IBinder remote, String descriptor){
        this.remote=remote;
        this.descriptor=descriptor;
    }
    @Override
    public IBinder asBinder() {
        return this.remote;
    }
    protected final void transactOneway(final int code, final Parcel data) throws RemoteException {
        try{
            this.remote.transact(code,data,null,IBinder.FLAG_ONEWAY);
        }finally {
            data.recycle();
        }

    }
    protected final Parcel obtainRequest(){
        final Parcel parcel=Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }
    protected final void transactAndCheck(final int code, final Parcel data) throws RemoteException {
        final Parcel reply=Parcel.obtain();
        try{
            this.remote.transact(code,data,reply,0);
            reply.readException();
        }finally {
            data.recycle();
            reply.recycle();
        }
    }
}
