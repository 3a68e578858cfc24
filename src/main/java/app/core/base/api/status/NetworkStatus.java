package app.core.base.api.status;

import android.net.NetworkInfo;

import app.debug.log.Logger;

/**
 * The state of one network as the app sees it when connectivity changes: whether the server's
 * domain can be asked over it.
 */
public class NetworkStatus {

    private final NetworkInfo info;

    public NetworkStatus(NetworkInfo info) {
        this.info = info;
    }

    /**
     * True when the network is connected and a server domain is set; the network's type and the
     * domain are logged either way.
     */
    public boolean check(String domain) {
        boolean usable = info != null && info.isConnected() && domain != null && !domain.isEmpty();
        Logger.logDebug("NetworkStatus", info == null ? "no network" : info.getTypeName(), domain, usable);
        return usable;
    }
}
