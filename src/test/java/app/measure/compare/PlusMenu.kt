package app.measure.compare

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.testing.TestBackend
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.titlebar.TitleBar
import cz.umax.uscale.R
import org.robolectric.Shadows.shadowOf

/** Opens the measure tab's "+" menu and taps its row [label]; answers the intent the app started. */
fun plusMenu(main: MainActivity, label: Int): Intent {
    // the tab makes its menu once it has loaded the user's latest weighing
    TestBackend.until {
        main.findViewById<TitleBar>(R.id.titleBar).rightIv.performClick()
        shadowOf(main.application).latestPopupWindow?.isShowing == true
    }
    val content = shadowOf(main.application).latestPopupWindow.contentView as ViewGroup
    content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
    content.layout(0, 0, content.measuredWidth, content.measuredHeight)
    val list = content.getChildAt(0) as RecyclerView
    (0 until list.childCount).map { list.getChildAt(it) }.single { row ->
        ArrayList<View>().also { row.findViewsWithText(it, main.getString(label), View.FIND_VIEWS_WITH_TEXT) }
            .any { (it as TextView).text.toString() == main.getString(label) }
    }.performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return checkNotNull(shadowOf(main).nextStartedActivity) { "no screen started" }
}
