/*
 * Decides which screen the app opens at launch and starts it through the bound view. start()
 * builds an observable that, once subscribed, reads the stored version marker, forces Japanese
 * weight and height units for a Japanese locale or saved language, and emits one of four state
 * codes. If a current device with a non-blank scale name exists, that name is shown and routing
 * waits two more seconds. routeAction then maps the state to an Intent, running a one-off
 * preference migration or recording the new version when the version changed. resolveStartIntent
 * chooses between the main, welcome and terms-warning screens from the login, terms and tourist
 * flags. setView must be called before start, because both the observable body and routeAction
 * dereference view.
 */
package app.presenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.api.client.ApiConfig;
import app.common.contract.LanguageConfig;
import app.model2.SystemConfig;
import app.config.prefs.ConfigPreferences;
import app.debug.log.Logger;
import app.device.repository.DeviceRepository;
import app.data.entity.UserEntity;
import app.locale.LocaleUtils;
import app.measure.UserRepository;
import app.measure.UserTermsManager;
import app.sync.fit.DeviceNameCallback;
import app.systemconfig.SystemConfigHelper;
import app.debug.format.StringFormatter;
import app.version.dao.VersionInfoStore;
import presenter.version.VersionPresenter;

import com.torravel.foreign.base.DefaultSubscriber;
import com.torravel.foreign.base.marker.Bindable;
import com.torravel.foreign.base.marker.Identifiable;
import com.torravel.foreign.base.config.FeatureFlags;
import com.torravel.foreign.main.model.VersionData;
import com.torravel.foreign.main.view.activity.FirstLanguageChooseActivity;
import com.torravel.foreign.main.view.activity.FirstUnitChooseActivity;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.user.view.activity.LoginActivity;
import com.torravel.foreign.user.view.activity.UpdateWarnActivity;
import com.torravel.foreign.user.view.activity.WelcomeActivity;

import cz.umax.uscale.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LauncherPresenter implements Identifiable, Bindable<DeviceNameCallback> {

    /**
     * Set only through setView. It supplies every Context used here, shows the device name and
     * starts the chosen activity.
     */
    DeviceNameCallback view;

    /**
     * Only read in start(), to find the current device whose scale name may be shown before
     * routing.
     */
    DeviceRepository deviceRepository = new DeviceRepository();

    /**
     * 保存一些配置
     */
    ConfigPreferences settings = ConfigPreferences.getCachedInstance();
    /**
     * Used only for a version check that start() launches in parallel with routing; its result is
     * just logged.
     */
    private VersionPresenter versionApi;
    /**
     * Answers whether a local user exists. Read both while computing the launch state and in
     * resolveStartIntent.
     */
    private UserRepository loginStatus;

    public LauncherPresenter() {
        versionApi = new VersionPresenter();
        loginStatus = new UserRepository();
    }

    public void start() {
        // The body runs only when subscribed at the end of start(). It emits exactly one state and
        // never calls onCompleted.
        Observable<Integer> timer = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // An empty value here, with no name in VersionInfoStore either, is what marks a
                // first launch.
                String lastCode = SystemConfigHelper.INSTANCE.getString("key_version_code", "", 0);
                // Stays 1 (welcome screen) only when the version matches and the login test
                // further down fails.
                int whereToGo = STATE_MAIN_ACTIVITY_1;

                Logger.logDebug("LauncherPresenterImpl","最后版本号lastCode------------" + lastCode);
                // 检查所有用户类型
                loginStatus.fixMissingUserTypes();
                String localSystemLanguage = SystemConfigHelper.INSTANCE.getString("sp_key_system_language", "", 0);
                Locale locale = LocaleUtils.getLocale(view.getContext());
                String country = locale.getCountry();
                String language = locale.getLanguage();
                Logger.logDebug("LauncherPresenterImpl", "地区：" + country+"------语言："+language);
                //国家为日本
                LanguageConfig.LanguageType type = LanguageConfig.LanguageType.JAPAN_TRAD_TYPE;
                //语言为日本或者读取到的保存标记为日文
                if(("ja".equalsIgnoreCase(language)) || ("ja".equalsIgnoreCase(localSystemLanguage)) || type.locale.getCountry().equalsIgnoreCase(country)){
                    // Reached when any one of three tests holds: the locale language is "ja", the
                    // saved system language is "ja", or the country equals that of
                    // JAPAN_TRAD_TYPE's locale. Every such launch rewrites both units, whatever
                    // was stored before.
                    SystemConfigHelper.INSTANCE.put("unit_weight", Integer.valueOf(1), 0, 1);
                    SystemConfigHelper.INSTANCE.put("unit_height",view.getContext().getResources().getString(R.string.system_unit_switch_height_names_cm), 0, 1);
                    // Broadcasts the unit change locally, so receivers registered for
                    // "action_weight_unit" can refresh.
                    LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(new Intent("action_weight_unit"));
                }
                /* 判断用户是否已经启动过用户升级版本 */
                String versionName = new VersionInfoStore().getLatestVersionName();
                // A non-empty name from VersionInfoStore overrides the config value. If the config
                // holds an empty string but the store has a name, the launch is not treated as a
                // first launch.
                if (!TextUtils.isEmpty(versionName)){
                    lastCode = versionName;
                }
                // Chooses the state. An empty marker gives 3, a marker that differs from
                // ApiConfig.appVersion gives 0, and a matching marker falls through to the login
                // test.
                if (lastCode.isEmpty()) {
                    whereToGo = STATE_FIRST_ACTIVITY_3;
                    Logger.logBle("LauncherPresenterImpl", "FIRST_ACTIVITY--KEY_VERSION_CODE:" +ApiConfig.appVersion);
                } else if (!lastCode.equals(ApiConfig.appVersion)) {
                    whereToGo = STATE_WELCOME_PAGE_LOGIN_0; //PageView方向
                } else {
                    String sessionKey = SystemConfigHelper.INSTANCE.getString("session_key", "", 0);
                    boolean deleteAccount = SystemConfigHelper.INSTANCE.getBoolean("delete_account", false, 0);
                    Logger.logDebug("LauncherPresenterImpl","sessionKey:+ "+!sessionKey.isEmpty()+"   : 状态是 :"+loginStatus.hasLocalUser()+"deleteAccount:"+deleteAccount);
                    // With the new-system-message flag on, a local user needs a non-empty session
                    // key, while without a local user delete_account must be false. With the flag
                    // off, only a non-empty session key counts. For example, flag on, no local
                    // user and delete_account false gives state 2 even with an empty session key.
                    if (FeatureFlags.showNewSystemMessageFun() ? loginStatus.hasLocalUser() ? !sessionKey.isEmpty() : !deleteAccount : !sessionKey.isEmpty()) {
                        whereToGo = STATE_MAIN_ACTIVITY_2;
                    }
                }
                subscriber.onNext(whereToGo);
            }
        });
        // A zero-second delay still moves delivery of the state onto RxJava's computation
        // scheduler, so routeAction does not run synchronously inside start().
        Observable<Integer> timerObserver = timer.delay(0L, TimeUnit.SECONDS);

        TorraVelDeviceModel currentDeviceModel = deviceRepository.getCurrentDevice();
        // The name is shown only for a current device whose scaleName is not blank. In that case
        // routing waits an extra two seconds after the name appears.
        if (currentDeviceModel != null && StringFormatter.isNotBlank(currentDeviceModel.scaleName)) {
            timerObserver = timerObserver.doOnNext(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    view.showDeviceName(currentDeviceModel.scaleName);
                }
            }).delay(2L, TimeUnit.SECONDS);
        }
        // Subscribing triggers the observable body above; the single emitted state is handed to
        // routeAction.
        timerObserver.subscribe(routeAction);

        // Runs independently of routing; the subscriber only logs success.
        versionApi.checkVersion().subscribe(new DefaultSubscriber<VersionData>(){
            @Override
            public void onNext(VersionData versionData) {
                Logger.logDebug("hr","成功更新设备列表信息");
            }

        });
    }

    /**
     * The result is never null. With the new-system-message flag off, it always opens
     * MainActivity. With the flag on and a local user, the main screen opens if terms are agreed,
     * or if the values-widget flag is on after recording agreement; otherwise the terms warning
     * opens. With no local user, the tourist flag picks the main screen and its absence picks the
     * welcome screen. Every MainActivity intent carries key_is_login set to false.
     */
    private Intent resolveStartIntent(){
        Intent intent;
        if (FeatureFlags.showNewSystemMessageFun()) {
            if (loginStatus.hasLocalUser()) {
                // 如果没有同意条款的，必须强弹提示
                if (UserTermsManager.INSTANCE.isTermsAgreed()) {
                    // 如果已经同意条款了，直接进入首页
                    intent = MainActivity.newIntent(view.getContext())
                            .putExtra("key_is_login", false);
                } else {
                    if (FeatureFlags.showValuesWidgetFun()) {
                        // 直接生成隐私政策
                        UserEntity localUser = loginStatus.getLocalUser();
                        // Depends on getLocalUser returning a user, since hasLocalUser() was true
                        // just above. Agreement is stored under that user's server id, so later
                        // launches take the agreed branch.
                        UserTermsManager.INSTANCE.saveUserTerms(localUser.getServerId(), true, 0);
                        intent = MainActivity.newIntent(view.getContext())
                                .putExtra("key_is_login", false);
                    } else {
                        //如果有本地用户，但是没有勾选条款
                        intent = UpdateWarnActivity.newIntent(view.getContext(), UpdateWarnActivity.Companion.getTermsType());
                    }
                }
            } else {
                // MainPresenter.start() sets this flag when no local user exists, so a visitor who
                // has already reached the main screen goes straight back there.
                if (SystemConfigHelper.INSTANCE.getBoolean("key_is_tourist_enter", false, 0)) {
                    intent = MainActivity.newIntent(view.getContext())
                            .putExtra("key_is_login", false);
                } else {
                    intent = WelcomeActivity.newIntent(view.getContext());
                }
            }
        } else {
            intent = MainActivity.newIntent(view.getContext())
                    .putExtra("key_is_login", false);
        }
        return intent;
    }

    /**
     * Must run before start(), because the launch observable and routeAction both call
     * view.getContext().
     */
    public void setView(DeviceNameCallback cb) {
        view = cb;
    }

    /**
     * 欢迎页面
     */
    public final static int STATE_MAIN_ACTIVITY_1 = 1;
    /**
     * 版本号有变化：进入登录界面或主页面
     */
    public final static int STATE_WELCOME_PAGE_LOGIN_0 = 0;
    /**
     * 选择主页面，会判断登录状态，跳到不同的页面
     */
    public final static int STATE_MAIN_ACTIVITY_2 = 2;
    /**
     * 首次启动：选择语言或单位
     */
    public final static int STATE_FIRST_ACTIVITY_3 = 3;


    /**
     * Runs on the thread that delivers the delayed state. It turns the state into an Intent and
     * starts it. A state with no matching case leaves intent null and ends in the RuntimeException
     * below.
     */
    Action1<Integer> routeAction = new Action1<Integer>() {
        @Override
        public void call(Integer state) {
            Intent intent = null;
            switch (state) {
                case STATE_WELCOME_PAGE_LOGIN_0:
                    // State 0 (version changed) takes one of two branches. It runs the migration
                    // when key_is_delete_sql is true and the control version is still 36.
                    // Otherwise it records the current version and resolves the normal start
                    // screen.
                    SharedPreferences.Editor editor = settings.editConfig();
                    boolean isDeleteSql = settings.getBooleanFrom("key_is_delete_sql",false,true);
                    // The default of 36 makes an unset control version count as 36. Writing 71
                    // means the migration runs at most once, and the next changed-version launch
                    // takes the else branch.
                    if (isDeleteSql && settings.getIntFrom("key_control_version", 36, true) == 36) {
                        editor.putInt("key_control_version", 71);
                        editor.apply();

                        // Removes every config entry whose name contains either sync-time
                        // substring. A null or empty list skips the loop.
                        List<SystemConfig> configs = SystemConfigHelper.INSTANCE.getAll();
                        if (configs!=null && configs.size()>0) {
                            for (SystemConfig config : configs) {
                                if (config.getName().contains("key_sp_last_syn_time_")
                                        || config.getName().contains("key_sp_previous_time_")) {
                                    SystemConfigHelper.INSTANCE.remove(config.getName(), 0);
                                }
                            }
                        }

                        Logger.logDebug("LauncherPresenterImpl","PAGE_VIEW_ACTIVITY---LoginActivity");
                        // The migration branch does not save the new version. The next launch
                        // therefore sees a changed version again, but now takes the else branch
                        // because the control version is 71.
                        intent = LoginActivity.newIntent(view.getContext());
                    } else {
                        // Fills an empty app version from the package info. If that info cannot be
                        // read, the version becomes an empty string.
                        if(TextUtils.isEmpty(ApiConfig.appVersion)){
                            PackageInfo packageInfo = ApiConfig.getPackageInfo(view.getContext());
                            if(packageInfo == null){
                                Logger.logPrimary("获取版本号信息失败");
                            }
                            ApiConfig.appVersion = (packageInfo != null)?packageInfo.versionName:"";
                        }
                        // Stores the version both in VersionInfoStore and under key_version_code,
                        // so the next launch matches ApiConfig.appVersion and goes through the
                        // login test.
                        new VersionInfoStore().saveVersionName(ApiConfig.appVersion);
                        Logger.logBle("更新数据库中的APP版本号信息:" + ApiConfig.appVersion);
                        SystemConfigHelper.INSTANCE.put("key_version_code", ApiConfig.appVersion, 0, 1);
                        SystemConfigHelper.INSTANCE.remove("key_new_version", 0);
                        Logger.logDebug("LauncherPresenterImpl","PAGE_VIEW_ACTIVITY---MainActivity");

                        intent = resolveStartIntent();
                    }
                    break;
                case STATE_MAIN_ACTIVITY_1:
                    // State 1 opens the welcome screen, bypassing resolveStartIntent.
                    intent = WelcomeActivity.newIntent(view.getContext());
                    break;
                case STATE_MAIN_ACTIVITY_2:
                    intent = resolveStartIntent();
                    break;
                case STATE_FIRST_ACTIVITY_3:
                    Logger.logDebug("LauncherPresenterImpl","FIRST_ACTIVITY");

                    // A value of -1 means no locale has been chosen yet, which opens the language
                    // chooser. Otherwise a Japanese setting opens the welcome screen and any other
                    // setting opens the unit chooser.
                    int localeTag = SystemConfigHelper.INSTANCE.getInt("sp_key_locale", -1, 0);
                    if(localeTag != -1) {
                        String localSystemLanguage = SystemConfigHelper.INSTANCE.getString("sp_key_system_language", "", 0);
                        Locale locale = LocaleUtils.getLocale(view.getContext());
                        String country = locale.getCountry();
                        String language = locale.getLanguage();
                        Logger.logDebug("LauncherPresenterImpl", "地区：" + country+"------语言："+language);
                        //国家为日本
                        LanguageConfig.LanguageType type = LanguageConfig.LanguageType.JAPAN_TRAD_TYPE;
                        //语言为日本或者读取到的保存标记为日文
                        if(("ja".equals(language)) || type.locale.getCountry().equals(country) || ("ja".equalsIgnoreCase(localSystemLanguage))){
                            intent = WelcomeActivity.newIntent(view.getContext());
                        } else {
                            intent = FirstUnitChooseActivity.Companion.newIntent(view.getContext());
                        }
                    } else {
                        intent = FirstLanguageChooseActivity.newIntent(view.getContext());
                    }
                    break;
            }
            // intent is null only when the state matched no case, since every case assigns an
            // Intent.
            if (intent != null) {
                view.startActivity(intent);
            } else {
                throw new RuntimeException("LauncherActivity中，参数错误，不知如何跳转");
            }
        }
    };
}
