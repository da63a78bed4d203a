/*
 * A Handler bound to a given looper whose dispatchMessage is final, so subclasses keep the
 * standard Handler dispatch order.
 */
package app.ipc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler {
    public MessageHandler(final Looper looper){
        super(looper);
    }
    public MessageHandler(final Looper looper,final Callback callback){
        super(looper,callback);
    }
    @Override
    public final void dispatchMessage(final Message msg) {
        super.dispatchMessage(msg);
    }

}
