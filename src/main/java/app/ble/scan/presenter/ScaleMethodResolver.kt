/*
 * Chooses the body-composition method for a scale from the user's last stored measurement on that
 * internal model. A stored method above 0 is reused. Otherwise each candidate method recomputes
 * body fat from the stored readings, and the closest one within 0.1 wins. If there is no history
 * or no match, the device's own value is returned.
 */
package app.ble.scan.presenter

import app.measure.device.MeasuredDataRepository
import app.ble.log.BleLog
import app.util.date.DateUtils
import com.torravel.foreign.user.model.UserModel
import com.dravanex.scale.model.BleScaleData
import com.dravanex.scale.model.BleUser
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import kotlin.math.abs

object ScaleMethodResolver {

    fun resolveMethod(deviceStateModel: Int, user: UserModel, internalModel: String): Int {
        var method = deviceStateModel
        val lastData = MeasuredDataRepository.findByInternalModel(internalModel, user.userType, user.userId, false)
        if (lastData != null) {
            // A method already recorded on the last measurement takes priority over recomputation.
            if (lastData.method > 0) {
                BleLog.log("算法调整,measuredData.method：" + lastData.method)
                method = lastData.method
            } else {
                val isFat = lastData.bodyfat
                val height = lastData.height
                val measureTime = DateUtils.toDate(lastData.timeStamp)
                val gender = lastData.gender
                // The stored `personType` is passed on as the user's athlete type, not as an age.
                val age = lastData.personType
                val weight = lastData.weight.toDouble()
                val r50 = lastData.resistance
                val r500 = lastData.resistance500
                val tMethod = pickBestMethod(
                    isFat.toFloat(), height.toInt(), measureTime, gender.toInt(), age.toInt(), weight, r50, r500
                )
                // A non-positive result means no candidate matched closely enough, so the device
                // value stays.
                if (tMethod > 0) {
                    BleLog.log("$tMethod")
                    method = tMethod
                } else {
                    BleLog.log("$tMethod")
                }
            }
        }
        return method
    }

    private fun pickBestMethod(
        bodyFat: Float,
        height: Int,
        measureTime: Date,
        sex: Int,
        algorithm: Int,
        weight: Double,
        resistance: Int,
        impedence: Int
    ): Int {
        val user = BleUser()
        user.height = height
        user.birthday = measureTime
        user.gender = sex
        user.athleteType = algorithm

        // Candidate methods 2 to 5 are each run on the same weight and resistances. For example,
        // diffs of 0.4, 0.05, 0.3 and 0.8 give minimum 0.05, which is within 0.1, so method 3 is
        // chosen.
        val options = intArrayOf(2, 3, 4, 5)
        val candidateValues: MutableList<Double> = ArrayList()
        val candidateMethods = HashMap<Int, Double>()

        for (i in options) {
            val bleScaleDeviceData = BleScaleData()
            bleScaleDeviceData.setWeight(weight)
            bleScaleDeviceData.setResistance50(resistance)
            bleScaleDeviceData.setResistance500(impedence)
            bleScaleDeviceData.init(i, user)
            val diff = abs(bodyFat.toDouble() - bleScaleDeviceData.bodyfat)
            candidateValues.add(diff)
            candidateMethods[i] = diff
        }

        candidateValues.sort()
        val minValue = candidateValues[0]
        var method = -1

        // `0.1f` is widened to double here, so the limit is the float's value, slightly above 0.1.
        if (minValue <= 0.1f) {
            // When several methods tie on the minimum, the last one this map iteration visits is
            // kept.
            for (entry in candidateMethods.entries) {
                if (entry.value == minValue) {
                    method = entry.key
                }
            }
        }

        return method
    }
}
