/*
 * Binds the step summary card: it draws progress toward the step target on a StepArcView, shows
 * calories and distance, and opens the activity screen through BraceletHomePresenter when the arc
 * or the floating panel is tapped. Both tap paths run the same check, which shows a toast instead
 * when calorie and distance are both empty. The views are found once, at construction, and reused
 * on every bind.
 */
package app.device.viewholder

import org.jetbrains.anko.backgroundColor
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.wrist.presenter.BraceletHomePresenter
import com.torravel.foreign.wrist.bean.StepDataBean
import com.torravel.foreign.wrist.widget.StepArcView
import cz.umax.uscale.R
import app.widget.toast.ToastUtil

class StepViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val stepLl: LinearLayout = itemView.findViewById<LinearLayout>(R.id.item_step_ll)
    private val floatLl: LinearLayout = itemView.findViewById<LinearLayout>(R.id.item_float_ll)
    private val stepView: StepArcView = itemView.findViewById<StepArcView>(R.id.item_step_view) as StepArcView
    private val calorieTv: TextView = itemView.findViewById<TextView>(R.id.item_calorie_tv)
    private val distanceTv: TextView = itemView.findViewById<TextView>(R.id.item_distance_tv)

    fun bind(data: StepDataBean, presenter: BraceletHomePresenter, themeColor: Int) {
        stepLl.backgroundColor = themeColor

        // Empty target or step strings count as 0. Non-empty strings must be integers, because
        // toInt is used.
        stepView.setSteps(
            if (TextUtils.isEmpty(data.stepTarget)) 0 else data.stepTarget.toInt(), if (TextUtils.isEmpty(data.stepNum)) 0 else data.stepNum.toInt())
        stepView.setOnRectFClickListener(object : StepArcView.OnRectFClickListener {
            override fun onRectFClick() {
                if (TextUtils.isEmpty(data.calorie) && TextUtils.isEmpty(data.distance)) {
                    ToastUtil.show(context, context.getString(R.string.no_data_for_now))
                } else {
                    presenter.openBraceletActive()
                }
            }
        })
        // Calorie and distance text are written only when a value is present. Otherwise the view
        // keeps its current text.
        if (!TextUtils.isEmpty(data.calorie)) {
            calorieTv.text = data.calorie
        }
        if (!TextUtils.isEmpty(data.distance)) {
            // The value is divided by 1000 as a float, so "2500" is shown as 2.5.
            distanceTv.text = (data.distance.toInt() / 1000f).toString()
        }

        // elevation exists only from API 21, so older devices skip the shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            floatLl.elevation = 10f
        }

        //点击该条目，进入活动
        floatLl.setOnClickListener {
            // This check is the same as the one in the arc listener, so tapping either target
            // behaves the same way.
            if (TextUtils.isEmpty(data.calorie) && TextUtils.isEmpty(data.distance)) {
                ToastUtil.show(context, context.getString(R.string.no_data_for_now))
            } else {
                presenter.openBraceletActive()
            }
        }
    }

}
