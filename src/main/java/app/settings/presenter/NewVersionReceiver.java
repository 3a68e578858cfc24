/*
 * Listens on the local broadcast manager for action_new_version and, when it arrives, sets the
 * bound toggle view from the stored key_new_version flag. checkUpdate asks VersionPresenter for
 * version data. It opens the upgrade screen when data comes back, and otherwise shows a toast.
 * setView must run before register, and register before unregister.
 */
package app.settings.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.contract.ToggleView;
import app.systemconfig.SystemConfigHelper;
import app.widget.toast.ToastUtil;

import com.torravel.foreign.base.DefaultSubscriber;
import com.torravel.foreign.base.marker.Bindable;
import com.torravel.foreign.base.marker.Identifiable;
import com.torravel.foreign.base.marker.Selectable;
import com.torravel.foreign.domain.base.exception.BizErrorException;
import com.torravel.foreign.domain.base.exception.MyNetworkException;
import com.torravel.foreign.main.model.VersionData;
import com.torravel.foreign.system.view.activity.UpgradeActivity;

import cz.umax.uscale.R;

import presenter.version.VersionPresenter;

public class NewVersionReceiver extends BroadcastReceiver implements Identifiable, Selectable, Bindable<ToggleView> {
    VersionPresenter versionPresenter = new VersionPresenter();
    ToggleView view;
    /**
     * Assigned only in register, which is why unregister depends on register having run first.
     */
    LocalBroadcastManager broadcastManager;

    @Override
    public void setView(ToggleView toggleView) {
        this.view = toggleView;
    }

    @Override
    public void unregister() {
        broadcastManager.unregisterReceiver(this);
    }

    @Override
    public void register() {
         // Takes its context from the view, so setView must have been called before this.
         broadcastManager = LocalBroadcastManager.getInstance(view.getContext());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_new_version");
        broadcastManager.registerReceiver(this, intentFilter);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // The toggle state comes from the stored key_new_version flag, not from the intent. With
        // no stored value it reads as false.
        if (intent.getAction().equals("action_new_version")) {
             boolean isNew = SystemConfigHelper.INSTANCE.getBoolean("key_new_version", false , 0L);
             view.setToggled(isNew);
        }
    }




    public void checkUpdate() {
        versionPresenter.checkVersion().subscribe(new DefaultSubscriber<VersionData>() {
            @Override
            public void onNext(VersionData versionData) {
                //没有新版本时提示当前已经为最新版本
                 if (versionData != null) {
                     // VersionPresenter maps a reply that lacks message, download_url or
                     // message_flag to null. Such a reply takes the else branch and shows the
                     // already-latest toast.
                     view.getContext().startActivity(UpgradeActivity.createIntent(view.getContext(), versionData));
                 } else {
                     ToastUtil.show(view.getContext(), view.getContext().getResources().getString(R.string.version_is_latest));
                 }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // A business error is also reported as already latest. A network error shows the
                // bad-network message, and any other error type shows no toast here.
                if (e instanceof BizErrorException) {
                    ToastUtil.show(view.getContext(), view.getContext().getResources().getString(R.string.version_is_latest));
                } else if (e instanceof MyNetworkException) {
                    ToastUtil.show(view.getContext(), view.getContext().getString(R.string.network_bad));
                }
            }
        });
    }
}
