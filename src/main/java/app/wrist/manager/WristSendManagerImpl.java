package app.wrist.manager;

import android.content.Context;

import com.dravanex.wrist.ble.WristCommandSender;

/**
 * The send queue the band's commander uses: one command in flight, the next after its reply (matched by
 * WristReceiveManager), a 5 s timeout, or 500 ms for commands that expect no reply.
 */
public class WristSendManagerImpl extends WristSendManager {
    public WristSendManagerImpl(Context context, WristCommandSender bleManager) {
        super(context, bleManager);
    }
}
