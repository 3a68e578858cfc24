/*
 * Shows the current user's header, a message entry and a user list on the Mine tab, with
 * MinePresenter feeding the list through showUserList. createView binds the views and starts the
 * presenter. initViews then builds the adapter, registers a local broadcast receiver and binds the
 * cached user, and onDestroy unregisters that receiver. Picking a list item syncs that user's
 * measured data, then either opens a detail screen or makes the user current and switches
 * MainActivity to its first tab. Theme colour, weight unit and user list updates arrive as local
 * broadcasts and refresh the header and adapter in place.
 */
package app.mine.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.girth.cache.GirthMeasuredDataHelper
import app.measure.UserRepository
import app.mine.presenter.MinePresenter
import app.mine.presenter.UserInfoView
import app.settings.common.ThemeColors
import app.sync.MeasuredDataSync
import app.debug.format.StringFormatter
import app.util.DensityUtils
import app.ui.divider.ListDivider
import app.statusbar.StatusBarUtil
import app.login.AvatarLoader
import com.torravel.foreign.base.MvpFragment
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.imageview.CircleImageView
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.user.view.activity.BabyDetailActivity
import com.torravel.foreign.user.view.activity.FriendChartActivity
import com.torravel.foreign.user.view.activity.NewSystemMessageActivity
import com.torravel.foreign.user.view.activity.SystemMessageActivity
import com.torravel.foreign.user.view.activity.UserEditActivity
import com.torravel.foreign.user.view.adapter.MineAdapter
import cz.umax.uscale.R

class MineFragment : MvpFragment<MinePresenter, UserInfoView>(), UserInfoView {

    lateinit var recyclerView: RecyclerView
    lateinit var userBg: RelativeLayout
    lateinit var userHead: CircleImageView
    lateinit var userName: TextView
    lateinit var userEmail: TextView
    lateinit var messageRly: RelativeLayout
    lateinit var redDotBg: ImageView
    lateinit var messageIv: ImageView
    lateinit var editUserIv: ImageView

    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var mineAdapter: MineAdapter
    /**
     * Set only by showUserList; the receiver checks isInitialized before using it, because reading
     * an unset lateinit throws.
     */
    lateinit var userLists: List<UserModel>

    /**
     * Becomes true once a list of more than one user has had every member synced, so showUserList
     * does that bulk sync at most once per fragment instance.
     */
    private var userListsShown = false
    val userModelStore = UserManager
    /**
     * Built with this fragment as its view when the fragment is constructed, before any views
     * exist.
     */
    private val presenter = MinePresenter(this)
    /**
     * Created on first use, which is in initMessageEntry.
     */
    private val clientHolder by lazy { UserRepository() }
    /**
     * Listens for the three local actions registered in initViews; actions are compared as exact
     * strings, and any other action is ignored.
     */
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            when {
                // On a weight unit change, rebinds the header and resets the adapter's current
                // user and list. This is skipped until showUserList has stored a list, and it
                // assumes a cached user exists, since !! throws on null.
                intent?.action == "action_weight_unit"
                        && this@MineFragment::userLists.isInitialized -> {
                    bindUser(UserManager.getCachedUser()!!)
                    mineAdapter.setCurrentUser(UserManager.getCachedUser())
                    mineAdapter.setUsers(userLists)
                }
                intent?.action == "action_themecolor" -> {
                    userBg.setBackgroundColor(getAppCode())
                }
                intent?.action == "action_user_list_update" -> {
                    // A user list update refreshes only the name and avatar. A null avatar becomes
                    // an empty string, which AvatarLoader always routes to ImageUtils.displayImage
                    // with the default head drawable.
                    val user = UserManager.getCachedUser()!!
                    userName.text = user.nickName
                    AvatarLoader.displayImage(userHead, user.avatar ?: "")
                }
            }
        }
    }

    /**
     * Hides the message entry only when FeatureFlags.isNotificationEnabled() is true and the
     * repository has no local user; otherwise it is shown. A click opens NewSystemMessageActivity
     * in test mode and SystemMessageActivity otherwise, and test mode is read at click time.
     */
    private fun initMessageEntry() {
        if (FeatureFlags.isNotificationEnabled()) {
            if (clientHolder.hasLocalUser()) {
                messageRly.visibility = View.VISIBLE
                messageRly.setOnClickListener(ActionClickListener {
                    if (FeatureFlags.isTestMode()) {
                        requireContext().startActivity(NewSystemMessageActivity.newIntent(requireContext()))
                    } else {
                        requireContext().startActivity(SystemMessageActivity.newIntent(requireContext()))
                    }
                })
            } else {
                messageRly.visibility = View.GONE
            }
        } else {
            messageRly.visibility = View.VISIBLE
            messageRly.setOnClickListener(
                ActionClickListener {
                    if (FeatureFlags.isTestMode()) {
                        requireContext().startActivity(NewSystemMessageActivity.newIntent(requireContext()))
                    } else {
                        requireContext().startActivity(SystemMessageActivity.newIntent(requireContext()))
                    }
                })
        }
    }

    private fun setRedDotVisible(visible: Boolean) {
        redDotBg.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters here rather than in onDestroyView, so broadcasts keep reaching the receiver
        // until the fragment itself is destroyed.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateReceiver)
    }

    override fun pausePresenter() {
        super.pausePresenter()
    }

    override fun startPresenter() {
        super.startPresenter()

        // Styles the status bar each time the presenter starts: theme colour, dark status bar font
        // and navigation bar styling disabled, with init() called after the options are set.
        StatusBarUtil.with(this).apply {
            statusBarColor(ThemeColors.getThemeColor(requireContext()))
            navigationBarEnabled(false)
            statusBarDarkFont(true)
            init()
        }
    }

    override fun getPresenter(): MinePresenter {
        return this.presenter
    }

    override fun startIntent(intent: Intent) {
        // Calls the UserInfoView implementation of startIntent explicitly.
        super<UserInfoView>.startIntent(intent)
    }

    override fun createView(context: Context, inflater: LayoutInflater): View {
        // Inflated without a parent, so the root's layout_ attributes have no container to apply
        // to.
        val view = inflater.inflate(R.layout.mine_fragment, null)

        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        userBg = view.findViewById<RelativeLayout>(R.id.userBg)
        userHead = view.findViewById<CircleImageView>(R.id.userHeadIv)
        userName = view.findViewById<TextView>(R.id.userNameTv)
        userEmail = view.findViewById<TextView>(R.id.userEmailTv)

        messageRly = view.findViewById<RelativeLayout>(R.id.messageRly)
        redDotBg = view.findViewById<ImageView>(R.id.redDotBg)
        editUserIv = view.findViewById<ImageView>(R.id.edit_user_arrows)
        messageIv = view.findViewById<ImageView>(R.id.messageIv)
        val rly = view.findViewById<RelativeLayout>(R.id.user_message)

        // initMessageEntry and initViews run after presenter.onStart(), and initViews is where the
        // receiver is registered and mineAdapter is created.
        presenter.onStart()

        initMessageEntry()

        initViews()

        return view
    }

    override fun setProgressVisible(visible: Boolean) {
        // Besides toggling the local red dot, this broadcasts the same flag as a boolean extra
        // under action_red_dog for any registered receiver of that action.
        val intent = Intent("action_red_dog").apply {
            putExtra("key_red_dog_flag", visible)
        }
        LocalBroadcastManager.getInstance(getHostContext()).sendBroadcast(intent)
        setRedDotVisible(visible)
    }

    fun bindUser(curUser: UserModel) {
        // The email row is hidden when StringFormatter.isEmpty reports the email empty, but its
        // text is still set below.
        if (StringFormatter.isEmpty(curUser.email)) {
            userEmail.visibility = View.GONE
        } else {
            userEmail.visibility = View.VISIBLE
        }
        AvatarLoader.displayImage(userHead, curUser.avatar ?: "")
        userName.text = curUser.nickName
        userEmail.text = curUser.email

        // Both the edit arrow and the avatar open UserEditActivity with 0. setOnClickListener
        // replaces any earlier listener, so repeated binds do not stack them.
        editUserIv.setOnClickListener(ActionClickListener {
            requireContext().startActivity(UserEditActivity.newIntent(requireContext(), 0))
        })
        userHead.setOnClickListener(ActionClickListener {
            requireContext().startActivity(UserEditActivity.newIntent(requireContext(), 0))
        })
    }

    fun initViews() {
        // Registered once per view creation; onDestroy holds the matching unregister.
        val filter = IntentFilter().apply {
            addAction("action_weight_unit")
            addAction("action_themecolor")
            addAction("action_user_list_update")
        }
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(updateReceiver, filter)

        // The adapter gets the host context and the colour from getAppCode(), the same value used
        // for the header background.
        mineAdapter = MineAdapter(getHostContext(), getAppCode())
        linearLayoutManager = LinearLayoutManager(requireContext())

        recyclerView.layoutManager = linearLayoutManager
        // The divider starts 70 dp from the left edge, converted to pixels by DensityUtils.dp2px.
        recyclerView.addItemDecoration(
            ListDivider.Builder().apply {
                this.setLeftMargin(DensityUtils.dp2px(70f))
                this.setColor(resources.getColor(R.color.list_divider_color))
            }.build()
        )
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.addOnScrollListener(mineAdapter.getScrollListener())
        recyclerView.adapter = mineAdapter

        mineAdapter.setItemActionListener(object : MineAdapter.ItemActionListener {
            override fun onItemClick(model: UserModel) {
                // Sync for the clicked user is triggered first, on every branch, before choosing
                // where to go.
                MeasuredDataSync.triggerSync(requireContext(), model.userId)
                // userType 0 becomes current and returns to tab 0 without a broadcast. For other
                // types, categoryType 1 opens baby details, userType 2 opens the friend chart, and
                // any other type becomes current, broadcasts action_change_user and returns to tab
                // 0. Example: userType 2 with categoryType 1 opens BabyDetailActivity, because the
                // category check comes first.
                when (model.userType) {
                    0 -> {
                        // The host activity must be MainActivity; otherwise the cast throws
                        // ClassCastException.
                        val activity = context as MainActivity
                        userModelStore.updateUser(model)
                        bindUser(model)
                        mineAdapter.setCurrentUser(UserManager.getCachedUser())
                        activity.mainTabHost.currentTab = 0
                    }
                    else -> {
                        // Baby entries only open their detail screen; the current user is not
                        // changed.
                        if (model.categoryType == 1) {
                            startIntent(BabyDetailActivity.newIntent(requireContext(), model))
                            return
                        }
                        if (model.userType == 2) {
                            // Girth and goal data are synced only when
                            // FeatureFlags.isRegistrationEnabled() is true, and the friend does
                            // not become the current user.
                            if (FeatureFlags.isRegistrationEnabled()) {
                                GirthMeasuredDataHelper.syncGirths(model.userId, requireContext())
                                GirthMeasuredDataHelper.syncGoals(model.userId, requireContext())
                            }
                            startIntent(FriendChartActivity.newIntent(requireContext(), model))
                            return
                        }
                        if (FeatureFlags.isRegistrationEnabled()) {
                            GirthMeasuredDataHelper.syncGirths(model.userId, requireContext())
                            GirthMeasuredDataHelper.syncGoals(model.userId, requireContext())
                        }
                        // The adapter is given UserManager.getCachedUser(), which is read after
                        // updateUser(model) and bindUser.
                        userModelStore.updateUser(model)
                        bindUser(model)
                        mineAdapter.setCurrentUser(UserManager.getCachedUser())
                        val activity = context as MainActivity
                        // Only this branch broadcasts action_change_user; the userType 0 branch
                        // switches tabs without it.
                        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("action_change_user"))
                        activity.mainTabHost.currentTab = 0
                    }
                }
            }

            override fun onItemLongClick(user: UserModel) {
                // A long press hands deletion of that user to the presenter.
                this@MineFragment.presenter.deleteUser(user)
            }
        })

        // The header is bound only when a cached user exists; otherwise it keeps the layout's own
        // content.
        UserManager.getCachedUser()?.let { bindUser(it) }
        userBg.setBackgroundColor(getAppCode())

        // Recolours the message icon by passing its bitmap and Color.WHITE to
        // ImageUtils.replaceColorPixExceptWhite. The drawable must be a BitmapDrawable, or the
        // cast throws, and mutate() gives this view its own drawable state.
        messageIv.setImageBitmap(
            ImageUtils.replaceColorPixExceptWhite(
                (messageIv.drawable.mutate() as BitmapDrawable).bitmap,
                Color.WHITE
            )
        )
    }

    override fun finishPage() {
        // Reapplies the theme colour to the list and repeats the status bar styling from
        // startPresenter.
        mineAdapter.setThemeColor(getAppCode())
        StatusBarUtil.with(this).apply {
            statusBarColor(ThemeColors.getThemeColor(requireContext()))
            navigationBarEnabled(false)
            statusBarDarkFont(true)
            init()
        }
    }

    override fun showUserList(userList: List<UserModel>) {
        // Stored so a later weight unit broadcast can rebuild the adapter from it.
        userLists = userList
        // Requires mineAdapter, which exists only after initViews has run.
        mineAdapter.setCurrentUser(UserManager.getCachedUser())
        mineAdapter.setUsers(userList)
        // Runs the one-time bulk sync only for lists of two or more users. Example: a first call
        // with 3 users triggers 3 syncs and sets the flag, and a later call syncs none. A 1-user
        // list syncs nothing and leaves the flag false, so a later 2-user list still triggers it.
        if (!userListsShown && userList.isNotEmpty() && userList.size > 1) {
            userList.forEach { user ->
                MeasuredDataSync.triggerSync(requireContext(), user.userId)
            }
            userListsShown = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
