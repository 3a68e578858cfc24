/*
 * Broadcast receiver that reacts to each broadcast by checking connectivity. When a network is
 * connected, it checks the active network's status against the configured server domain and then
 * triggers a measured-data sync for the cached user. The sync is skipped when no user is cached.
 * Any exception from starting the sync is printed and not rethrown, so onReceive returns normally.
 */
package app.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.api.client.ApiConfig;
import app.core.base.api.status.NetworkStatus;
import app.sync.MeasuredDataSync;
import presenter.version.VersionPresenter;
import com.torravel.foreign.user.model.UserManager;

public class NetworkChangeReceiver extends BroadcastReceiver {
    UserManager userManager = UserManager.INSTANCE;
    public NetworkChangeReceiver() {
        new VersionPresenter();
    }

    private void syncOnNetworkChange(Context context) {
        if (ApiConfig.isNetworkConnected(context)) {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            new NetworkStatus(activeNetInfo).check(ApiConfig.serverDomain);

            // Checked after the status check, so that check still runs when nobody is logged in.
            if(userManager.getCachedUser() == null) return; // 用户没登录
            try{
            MeasuredDataSync.triggerSync(context, userManager.getCachedUser().userId);
            }catch(Exception e){
                e.printStackTrace();
            }
      }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        syncOnNetworkChange(context);
    }
}
