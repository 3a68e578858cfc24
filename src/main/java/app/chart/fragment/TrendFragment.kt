/*
 * Hosts a two-tab trend screen that swaps between a weight chart and a circumference chart held as
 * child fragments, and tints its tab labels and title icons with the app color. createView reads
 * the friend flag and user id from the arguments, inflates the layout, shows the current chart and
 * wires the tab labels. A tab click stores the tab, shows the matching child and recolors the
 * labels. Each child is found by tag or created once, then only hidden and shown, so it keeps its
 * state across switches. A local broadcast receiver lives from onViewCreated to onDestroyView and
 * repaints the themed icons and tab highlight when the theme color changes.
 */
package app.chart.fragment

import org.jetbrains.anko.textColor
import org.jetbrains.anko.imageBitmap
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import app.export.csv.DataCheckPresenter
import app.export.csv.DataCheckView
import app.girth.chart.CircumferenceFragment
import ui.style.createThemeColorBitmap
import com.torravel.foreign.base.MvpFragment
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R

class TrendFragment : MvpFragment<DataCheckPresenter, DataCheckView>(), DataCheckView {

    companion object {
        /**
         * Stores the friend flag and user id under the same keys that createView reads back.
         */
        fun newInstance(isFriend: Boolean, userId: Long): TrendFragment {
            val trendFragment = TrendFragment()
            val bundle = Bundle()
            bundle.putBoolean("key_is_friend", isFriend)
            bundle.putLong("key_user_id", userId)
            trendFragment.arguments = bundle
            return trendFragment
        }
    }

    lateinit var leftImage: ImageView
    lateinit var rightImage: ImageView
    lateinit var weightTv: TextView
    lateinit var circumferenceTv: TextView
    private var isFriend = false
    /**
     * A value of 0 selects the weight chart and 1 the circumference chart. Any other value hides
     * both charts and highlights no tab.
     */
    private var currentTab = 0
    private val presenter = DataCheckPresenter(this)
    override fun getPresenter(): DataCheckPresenter {
        return presenter
    }

    private var userId: Long = 0L
    private var mWeightFragment: WeightChartFragment? = null
    private var mGirthChartFragment: CircumferenceFragment? = null

    /**
     * Falls back to the cached user's id, or to 0 when no user is cached. createView overwrites
     * this value.
     */
    init {
        userId = UserManager.getCachedUser()?.userId ?: 0L
    }

    override fun createView(context: Context, inflater: LayoutInflater): View {
        if (arguments != null) {
            userId = (arguments?.getLong("key_user_id", UserManager.getCachedUser()!!.userId)) ?: 0L
            isFriend = (arguments?.getBoolean("key_is_friend", false)) ?: false
        } else {
            userId = UserManager.getCachedUser()!!.userId
        }
        val view = inflater.inflate(R.layout.fragment_trend , null)

        // The child transaction is committed, not run at once, so the container in the view
        // returned below exists when the chart is added.
        showTrendFragment()
        weightTv = view.findViewById(R.id.weight_tv)
        circumferenceTv = view.findViewById(R.id.circumference_tv)
        leftImage = view.findViewById(R.id.leftImage)
        rightImage = view.findViewById(R.id.rightImage)
        // The list order must match the tab values, because updateTabHighlight compares each index
        // with currentTab. Clearing first keeps a recreated view from adding duplicate labels.
        tabTextViews.clear()
        tabTextViews.add(weightTv)
        tabTextViews.add(circumferenceTv)
        weightTv.setOnClickListener {
            setCurrentTab(0)
            showTrendFragment()
            updateTabHighlight()
        }
        circumferenceTv.setOnClickListener {
            setCurrentTab(1)
            showTrendFragment()
            updateTabHighlight()
        }
        // The icons are tinted with the app color here and again by refreshTheme on each theme
        // broadcast.
        setupRightImage(context)
        setupLeftImage(context)
        updateTabHighlight()
        return view
    }

    /**
     * Holds the tab labels in tab order: weight at index 0 and circumference at index 1.
     * createView fills it.
     */
    private val tabTextViews = ArrayList<TextView>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var themeFilter = IntentFilter()
        themeFilter.addAction("action_themecolor")
        // The receiver is registered here and removed in onDestroyView, so theme updates reach
        // only a live view.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(themeReceiver, themeFilter)
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(themeReceiver)
        super.onDestroyView()
    }

    /**
     * Hides every child that exists, so after the transaction only the one shown by the caller
     * stays visible.
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        if (mWeightFragment != null) {
            transaction.hide(mWeightFragment!!)
        }
        if (mGirthChartFragment != null) {
            transaction.hide(mGirthChartFragment!!)
        }
    }

    // Shows the chart of the selected tab, adding it on first use.
    private fun showTrendFragment() {
        if (activity == null) {

            return
        }
        val transaction = childFragmentManager.beginTransaction()
        // A lookup by tag recovers a child the child fragment manager already holds, such as after
        // recreation, so a second copy is not added.
        if (mWeightFragment == null) {
            mWeightFragment = childFragmentManager.findFragmentByTag("WeightFragment") as? WeightChartFragment
        }
        if (mGirthChartFragment == null) {
            mGirthChartFragment = childFragmentManager.findFragmentByTag("GirthChartFragment") as? CircumferenceFragment
        }
        hideFragments(transaction)
        // For example, choosing tab 1 for the first time creates the circumference chart and adds
        // it under its tag. Switching back to 0 then shows the weight chart. Returning to 1 only
        // shows the existing chart.
        when (currentTab) {
            0 -> {
                if (mWeightFragment != null) {
                    transaction.show(mWeightFragment!!)
                } else {
                    mWeightFragment = WeightChartFragment.newInstance(isFriend, userId)
                    transaction.add(R.id.trend_container, mWeightFragment!!, "WeightFragment")
                }
            }
            1 -> {
                if (mGirthChartFragment != null) {
                    transaction.show(mGirthChartFragment!!)
                } else {
                    mGirthChartFragment = CircumferenceFragment.newInstance(isFriend, userId)
                    transaction.add(R.id.trend_container, mGirthChartFragment!!, "GirthChartFragment")
                }
            }
        }
    transaction.commit()
    }

    fun setCurrentTab(currentTab: Int) {
        this.currentTab = currentTab
    }

    private fun updateTabHighlight() {
        // The underline bitmap is tinted with getAppCode(), the same color the selected label's
        // text gets.
        val selectDrawable = createThemeColorBitmap(getContext(), R.drawable.chart_cur_date, getAppCode())
        val selectDraw = BitmapDrawable(getContext().resources, selectDrawable)
        // For example, with currentTab 1 the weight label loses its drawable and turns black,
        // while the circumference label gets the tinted bottom drawable and the app color.
        tabTextViews.forEachIndexed { index, textView ->
            if (index != currentTab) {
                textView.setCompoundDrawablesRelative(null, null, null, null)
                textView.textColor = Color.BLACK
            } else {
                // The IntrinsicBounds variant sizes the drawable from its own dimensions, so the
                // underline is drawn at its natural size.
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, selectDraw)
                textView.textColor = getAppCode()
            }
        }
    }

    private fun setupLeftImage(context: Context) {
        // The back arrow appears only when a friend's data is viewed, and tapping it finishes the
        // host activity.
        if (isFriend) {
            leftImage.visibility = View.VISIBLE
            val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.title_bar_logo_back_gray)
            leftImage.imageBitmap = ImageUtils.replaceColorPix(getAppCode(), bitmap)
            leftImage.setOnClickListener {
                activity?.finish()
            }
        } else {
            leftImage.visibility = View.GONE
        }
    }

    private fun setupRightImage(context: Context) {
        val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.chart_switch_history_image)
        rightImage.imageBitmap = ImageUtils.replaceColorPix(getAppCode(), bitmap)

        rightImage.setOnClickListener {
            onRightClick(context)
        }
    }

    // Opens the history of the selected chart; the weight tab needs data first.
    private fun onRightClick(context: Context){
        when (currentTab) {
            0 -> {
                // hasData is checked for the current userId on every tap.
                if (getPresenter().hasData(userId)) {
                    mWeightFragment?.openHistory()
                } else {
                    val toast = Toast.makeText(context, context.getString(R.string.no_data_for_now), Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
            else -> {
                // Any tab other than 0 opens the circumference history with no data check. Nothing
                // happens if that chart was never created.
                mGirthChartFragment?.openHistory()
            }
        }
    }


    /**
     * Only the right icon and the tab highlight are redone; the left back arrow keeps its earlier
     * tint.
     */
    fun refreshTheme() {
        setupRightImage(getContext())
        updateTabHighlight()
    }

    // Redraws the themed icons when the theme color changes.
    private val themeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Only the theme color action triggers a refresh; the receiver ignores any other
            // action.
            when (intent.action) {
                "action_themecolor" -> {
                    refreshTheme()
                }
            }
        }
    }

}
