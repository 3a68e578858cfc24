package app.ble.scan.presenter

import app.data.LastMeasureData
import app.measure.device.MeasuredDataRepository
import app.measure.resistance.ScaleResistanceAdjuster
import app.testing.TestBackend
import com.dravanex.scale.model.BleScaleData
import com.dravanex.scale.model.BleUser
import com.dravanex.scale.model.ScaleMeasuredBean
import com.torravel.foreign.user.model.UserModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** The algorithm choice from the user's last measurement, and the impedance repair before a weighing is computed. */
@RunWith(RobolectricTestRunner::class)
class ScaleMethodAndResistanceTest {

    @After fun tearDown() = TestBackend.finish()

    private val user = UserModel().apply { id = 7; userId = 7; userType = 0 }

    private fun stored(method: Int, bodyfat: Float, time: Long = 1_700_000_000_000L, r50: Int = 480, r500: Int = 430) =
        LastMeasureData().apply {
            userId = 7; personType = 0; internalModel = "0001"; this.method = method; this.bodyfat = bodyfat; water = 50f
            weight = 70f; height = 175f; gender = 1; resistance = r50; resistance500 = r500; timeStamp = time
            resistanceTrueValue = r50; resistance500TrueValue = r500
        }.also { MeasuredDataRepository.getDao().insert(it) }

    @Test fun theMethodComesFromTheScaleTheLastMeasurementOrTheFormulaThatMatchesItsBodyFat() {
        TestBackend.start()
        assertEquals("no history: the scale's own", 3, ScaleMethodResolver.resolveMethod(3, user, "0001"))

        val last = stored(method = 4, bodyfat = 20f)
        assertEquals("the last measurement's method", 4, ScaleMethodResolver.resolveMethod(3, user, "0001"))

        // A last measurement without a method: the formula (2..5) that gives back its body fat is chosen.
        val kyle = BleScaleData().apply { weight = 70.0; resistance50 = 480; resistance500 = 430 }
        kyle.init(5, BleUser().apply { height = 175; gender = 1; birthday = Date(last.timeStamp) })
        MeasuredDataRepository.getDao().delete(last)
        stored(method = -1, bodyfat = kyle.bodyfat.toFloat())
        assertEquals(5, ScaleMethodResolver.resolveMethod(3, user, "0001"))
    }

    private fun weighing(method: Int, r50: Int, r500: Int, time: Date = Date()) = ScaleMeasuredBean().apply {
        data = BleScaleData().apply {
            mac = "C0:00:00:00:00:01"; weight = 70.0; this.method = method; measureTime = time; isHasMeasured = true
            resistance50 = r50; resistance500 = r500; trueResistance50 = r50; trueResistance500 = r500
        }
        this.user = BleUser().apply { userId = "7"; height = 175; gender = 1 }
    }

    @Test fun failedImpedancesAreRepairedAndMeasuredOnesTakeTheRecentValidValue() {
        TestBackend.start()
        // Methods 3 and 4 with no impedance measured and no history: the baseline (400 for this user) +- 20.
        val repaired = ScaleResistanceAdjuster().adjust(weighing(3, 0, 0)).data
        assertTrue(repaired.resistance50 in 380..419 && repaired.resistance500 in 380..419)

        // Measured impedances within 30 minutes of a valid measurement take its values.
        val now = Date()
        stored(method = 3, bodyfat = 20f, time = now.time - 10 * 60_000L, r50 = 455, r500 = 405)
        val recent = ScaleResistanceAdjuster().adjust(weighing(4, 500, 450, now)).data
        assertEquals(listOf(455, 405), listOf(recent.resistance50, recent.resistance500))

        // Other methods keep what was measured.
        val kept = ScaleResistanceAdjuster().adjust(weighing(2, 500, 450, now)).data
        assertEquals(listOf(500, 450), listOf(kept.resistance50, kept.resistance500))
    }

    @Test fun aWomansFailedImpedancesAreRepairedFromHerOwnBaseline() {
        TestBackend.start()
        // No impedance measured and no history: the baseline for a woman (gender 0) is 500 +- 20.
        val repaired = ScaleResistanceAdjuster().adjust(weighing(3, 0, 0).apply { this.user.gender = 0 }).data
        assertTrue(repaired.resistance50 in 480..519 && repaired.resistance500 in 480..519)
    }
}
