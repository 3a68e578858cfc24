/*
 * Builds a WristGoal, passing it the calorie target truncated toward zero (1999.9 becomes 1999).
 * It then logs the goal's string form and sends it to the band through setWristState with code
 * 2007.
 */
package app.wrist.presenter

import app.debug.log.Logger
import app.ui.contract.WristGoalContract
import app.wrist.ble.setWristState
import app.wrist.callback.EmptyListener
import com.torravel.foreign.base.BasePresenter
import com.dravanex.wrist.model.WristGoal

class WristGoalPresenter(view : EmptyListener) : BasePresenter<EmptyListener>(view), WristGoalContract{

    fun doWristGoal(startTime: Long, endTime: Float, step: Float, weight: Int, calorieTarget: Float, sedentaryDuration: Float) {
        val wristGoal = WristGoal().apply { a(calorieTarget.toInt()) }
        Logger.logDebug("setSetGoal", wristGoal.toString())
        view.getHostContext().setWristState(2007, wristGoal)
    }
}
