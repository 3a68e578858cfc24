/*
 * Drives the user list screen. It loads users from UserListService, keeps the cached user's growth
 * record in step with their latest measurement, deletes users, and checks for new notices to
 * toggle the view's progress indicator. onStart registers a broadcast receiver and runs a first
 * sync and load; onStop unregisters it, so broadcasts reach the presenter only between those
 * calls. UserListSubscriber stores each fetched list in userList, which removeLocalUser later
 * edits.
 */
package app.mine.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.ble.scan.presenter.NewMeasurePresenter
import app.debug.log.Logger
import app.measure.BelsaFenInfoSyncStore
import app.measure.UserRepository
import app.measure.device.MeasuredDataRepository
import app.network.service.UserListService
import app.sync.MeasuredDataSync
import app.systemconfig.SystemConfigHelper
import app.widget.toast.ToastUtil
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.domain.base.exception.BizErrorException
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.user.view.activity.NewSystemMessageActivity

class MinePresenter(view: UserInfoView) : BasePresenter<UserInfoView>(view) {
    private val mineRepository = UserListService()

    private val localStore by lazy { UserRepository() }
    /**
     * Holds the list from the latest load; it is null until the first non-null list arrives.
     */
    private var userList: List<UserModel>? = null

    /**
     * Measured-data, new-measurement, history-delete and manual-input actions resync the current
     * user and reload; a user-list update only reloads; the theme action only recolors the view.
     * An action must also be added to the filter in onStart, or it is never delivered.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == MeasuredDataSync.ACTION_MEASURED_DATA_UPDATE_ALL || intent.action == MeasuredDataSync.ACTION_MEASURED_DATA_UPDATE) {
                syncCurrentUser()
                loadUsers()
            } else if (intent.action == "action_user_list_update") {
                loadUsers()
            } else if (intent.action == "action_themecolor") {
                view.updateThemeColor()
            } else if (intent.action == NewMeasurePresenter.actionNewMeasureData) {
                syncCurrentUser()
                loadUsers()
            } else if (intent.action == "action_delete_history_data") {
                syncCurrentUser()
                loadUsers()
            } else if (intent.action == "action_ble_manual_input_measured_data") {
                syncCurrentUser()
                loadUsers()
            }
        }
    }

    /**
     * The user is deleted only locally when isNotificationEnabled is true and
     * localStore.hasLocalUser is false; in every other case the server is asked first.
     */
    fun deleteUser(userModel: UserModel) {
        if (FeatureFlags.isNotificationEnabled()) {
            if (localStore.hasLocalUser()) {
                deleteUserRemote(userModel)
            } else {
                localStore.deleteUser(userModel.id)
                removeLocalUser(userModel)
            }
        } else {
            deleteUserRemote(userModel)
        }
    }

    /**
     * The local removal runs in onCompleted, not onNext, so it happens only when the stream ends
     * without error; on failure the user stays, and only a BizErrorException message is shown as a
     * toast.
     */
    private fun deleteUserRemote(userModel: UserModel) {
        mineRepository.removeUser(userModel.id)
                .subscribe(object : DefaultSubscriber<JsonObject?>() {
                    override fun onCompleted() {
                        removeLocalUser(userModel)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (e is BizErrorException) {
                            ToastUtil.show(view.getHostContext(), e.message)
                        }
                    }
                })
    }

    private fun removeLocalUser(userModel: UserModel) {
        val selectId = userModel.userId
        val cachedUser = UserManager.getCachedUser()
        // Deleting the currently cached user switches to the master user and tab 0. Any other user
        // is simply dropped from the shown list. Users are matched by their server id: a user-list
        // sync stores the rows again under new local ids.
        if (cachedUser != null && selectId == cachedUser.userId) {
            val master = UserManager.getMasterUser()!!
            UserManager.updateUser(master)
            getHostContext().sendBroadcast(Intent("action_user_list_update")) // the tab's head and list show the master user
            (view.getHostContext() as MainActivity).selectTab(0)
        } else {
            // Edits the last loaded list in place and shows it again, so no reload is needed when
            // a user other than the cached one is deleted.
            val users = userList as ArrayList<UserModel>
            users.removeAll { it.userId == userModel.userId } // the list may have been reloaded since the press
            view.showUserList(users)
        }
        // Runs in both branches and clears BelsaFenInfoSyncStore entries keyed by the user's local
        // id as text, not by the userId matched above.
        BelsaFenInfoSyncStore.deleteByUser(userModel.id.toString())
    }

    /**
     * Looks up the cached user's measurements by userId and passes the first result, or null when
     * there are none, to the growth UserRepository under the local id. It returns at once when no
     * user is cached; the growth UserRepository is a different class from localStore.
     */
    fun syncCurrentUser() {
        val user = UserManager.getCachedUser() ?: return
        val userId = user.id
        val result = MeasuredDataRepository.findLatestList(user.userId)
        app.measure.growth.UserRepository.updateRecordFromMeasurement(userId, if (result.isEmpty()) null else result[0])
    }

    /**
     * The notification flag is passed as fetchUsers' test-mode argument; the result goes through
     * UserListSubscriber, which updates userList and the view.
     */
    fun loadUsers() {
        val isTestMode = FeatureFlags.isNotificationEnabled()
        mineRepository.fetchUsers(isTestMode).subscribe(UserListSubscriber())
    }

    /**
     * Subscribes two requests one after the other without waiting: loadUserList, whose non-null
     * reply reloads the list and refreshes the master user, and a notice-flag request. With
     * isTestMode, getAllUsers reads new_notice_flag and new_message_flag; otherwise getUser, sent
     * the last stored system message id, reads new_flag.
     */
    private fun checkNotices() {
        mineRepository.loadUserList().subscribe(object : DefaultSubscriber<JsonObject?>() {
            override fun onNext(jsonObject: JsonObject?) {
                if (jsonObject == null) {
                    return
                }
                loadUsers()
                UserManager.refreshMasterUser()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Logger.logError("MinePresenter", "请求用户列表数据出错", e)
            }
        })
        // Defaults to 0; only the non-test branch sends it.
        val systemMessageId = SystemConfigHelper.getLong("key_system_last_id", 0)
        if (FeatureFlags.isTestMode()) {
            mineRepository.getAllUsers().subscribe(object : DefaultSubscriber<JsonObject?>() {
                override fun onNext(jsonObject: JsonObject?) {
                    if (jsonObject == null) {
                        return
                    }
                    val newUserFlag = jsonObject["new_notice_flag"]
                    // The notice flag is checked first. With new_notice_flag 1 and
                    // new_message_flag 1, position is 0 and progress shows; with 0 and 1, position
                    // is 1 and progress shows; with 0 and 0, position resets to 0 and progress
                    // hides.
                    if (newUserFlag.asInt == 1) {
                        NewSystemMessageActivity.showPosition = 0
                        view.setProgressVisible(true)
                    } else {
                        val newMessageFlag = jsonObject["new_message_flag"]
                        if (newMessageFlag.asInt == 1) {
                            NewSystemMessageActivity.showPosition = 1
                            view.setProgressVisible(true)
                        } else {
                            NewSystemMessageActivity.showPosition = 0
                            view.setProgressVisible(false)
                        }
                    }
                }
            })
        } else {
            mineRepository.getUser(systemMessageId).subscribe(object : DefaultSubscriber<JsonObject?>() {
                override fun onNext(jsonObject: JsonObject?) {
                    if (jsonObject == null) {
                        return
                    }
                    val newUserFlag = jsonObject["new_flag"]
                    if (newUserFlag.asInt == 1) {
                        view.setProgressVisible(true)
                    } else {
                        view.setProgressVisible(false)
                    }
                }
            })
        }
    }

    /**
     * Registers the receiver on the host context before the first sync and load; onStop
     * unregisters it from the same context.
     */
    override fun onStart() {
        val filter = IntentFilter()
        filter.addAction("action_user_list_update")
        filter.addAction("action_themecolor")
        filter.addAction(NewMeasurePresenter.actionNewMeasureData)
        filter.addAction(MeasuredDataSync.ACTION_MEASURED_DATA_UPDATE_ALL)
        filter.addAction(MeasuredDataSync.ACTION_MEASURED_DATA_UPDATE)
        filter.addAction("action_delete_history_data")
        filter.addAction("action_ble_manual_input_measured_data")
        getHostContext().registerReceiver(receiver, filter)

        syncCurrentUser()
        loadUsers()
    }

    override fun onStop() {
        super.onStop()
        getHostContext().unregisterReceiver(receiver)
    }

    /**
     * The notice check follows the same flag and hasLocalUser rule as deleteUser: in a local-only
     * setup the progress indicator is hidden without asking the server.
     */
    override fun onPause() {
        syncCurrentUser()
        if (FeatureFlags.isNotificationEnabled()) {
            if (localStore.hasLocalUser()) {
                checkNotices()
            } else {
                view.setProgressVisible(false)
            }
        } else {
            checkNotices()
        }
    }

    /**
     * A non-null list replaces userList and reaches the view; a null list leaves both unchanged.
     * The loop only logs weight data for users with one specific nickname.
     */
    inner class UserListSubscriber : DefaultSubscriber<List<UserModel>?>() {
        override fun onNext(users: List<UserModel>?) {
            if (users != null) {
                userList = users
                for (user in users) {
                    if (user.nickName == "宝宝") {
                        Logger.logDebug("MinePresenter", "体重值是----" + user.targetWeight + "----时间是----" + (user.weightUpdateTime?.time ?: 0))
                    }
                }
                view.showUserList(users)
            }
        }
    }
}
