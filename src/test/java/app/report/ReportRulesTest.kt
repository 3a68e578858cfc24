package app.report

import android.os.Looper
import app.api.client.ApiClient
import app.chart.MeasureSummary
import app.locale.LocaleUtils
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.network.service.UserService
import app.report.item2.ChartDataBuilder
import app.report.item2.ReportItemData
import app.systemconfig.SystemConfigHelper
import app.testing.TestBackend
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The report's rules: each item's limits and level for a man and a woman, the age floors, the indicator mode. */
@RunWith(RobolectricTestRunner::class)
class ReportRulesTest {

    @After fun tearDown() {
        SystemConfigHelper.put("measure_method", 0, 0, 0)
        TestBackend.finish()
    }

    private val context by lazy { TestBackend.start() }

    private fun date(year: Int, month: Int, day: Int) =
        Calendar.getInstance().apply { clear(); set(year, month - 1, day) }.time

    /** A weighing on 2026-01-01 of someone born on [born] (yyyy). */
    private fun weighing(gender: Int, height: Float, weight: Float, born: Int, values: MeasuredDataModel.() -> Unit) =
        MeasuredDataModel().apply {
            this.gender = gender; this.height = height; this.weight = weight
            birthday = date(born, 6, 1); timeStamp = date(2026, 1, 1).time
            scaleName = "QN-Scale"; internalModel = "0001"; resistance = 500
            values()
        }

    private fun report(md: MeasuredDataModel) = ChartDataBuilder(md, DeviceInfoModel.create("QN-Scale", "0001"), context)

    /** level, limits and whether it is standard, per type. */
    private fun rated(report: ChartDataBuilder, vararg types: Int) = types.map { type ->
        val item: ReportItemData = report.findSeries(type)!!
        Triple(item.level, item.boundaries!!.map { Math.round(it * 100) / 100.0 }, item.isAtStandard)
    }

    @Test fun aManAndAWomanAreRatedAgainstTheirOwnLimits() {
        context
        val man = report(weighing(1, 175f, 70f, 1985) { bodyFat = 18f; visceralFat = 10; skeletalMuscle = 50f; bone = 3.2f; bmr = 1600f })
        val woman = report(weighing(0, 160f, 50f, 1985) { bodyFat = 33f; visceralFat = 5; skeletalMuscle = 30f; bone = 2.2f; bmr = 1100f })

        // weight 2, body fat 4, visceral fat 6, skeletal muscle 9, bone 10, BMR 12
        assertEquals(listOf(
            Triple(2, listOf(53.2, 59.85, 73.15, 79.8), true),
            Triple(1, listOf(11.0, 21.0, 26.0), true),
            Triple(1, listOf(9.0, 14.0), false),
            Triple(1, listOf(49.4, 59.4), true),
            Triple(2, listOf(2.7, 3.1), false),
            Triple(1, listOf(1567.0), true)
        ), rated(man, 2, 4, 6, 9, 10, 12))
        assertEquals(listOf(
            Triple(2, listOf(39.31, 44.23, 54.05, 58.97), true),
            Triple(2, listOf(21.0, 31.0, 36.0), false),
            Triple(0, listOf(9.0, 14.0), true),
            Triple(0, listOf(32.9, 37.5), false),
            Triple(1, listOf(2.0, 2.4), true),
            Triple(0, listOf(1149.0), false)
        ), rated(woman, 2, 4, 6, 9, 10, 12))
        // the skeletal muscle she lacks, in kg
        assertEquals(2.9f, woman.findSeries(9)!!.resolvedDistance, 0.01f)
    }

    @Test fun itemsBelowTheirMinimumAgeAreInvalid() {
        context
        val girl = report(weighing(0, 160f, 50f, 2010) { bodyFat = 25f; visceralFat = 3; skeletalMuscle = 33f; bone = 2.2f; bmr = 1300f })

        // 15 years old: weight and BMI (from 4) and body fat (from 10) count, visceral fat, bone
        // and skeletal muscle (from 18) do not
        assertEquals(listOf(true, true, true, false, false, false),
            listOf(2, 3, 4, 6, 9, 10).map { girl.findSeries(it)!!.isValid })
    }

    @Test fun theAreasMeasuringMethodAndEightElectrodeWeighingsPickTheVariant() {
        context
        // the server gives the area's measuring method to the main screen as it starts
        synchronized(TestBackend.server.store) { TestBackend.server.store.areaMethods[LocaleUtils.getAreaCode()] = 2 }
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "dan@example.com", "password" to "secret4", "nick_name" to "Dan")))
        TestBackend.await(UserService().loginWithThirdParty("dan@example.com", "secret4", "CZ"))
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.newIntent(context).putExtra("key_is_login", false)).setup()
        val end = System.currentTimeMillis() + 10_000
        while (MeasureSummary.getIndicatorMode() != 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        val man = weighing(1, 175f, 70f, 1985) { bodyFat = 15f; bmi = 22.9f }
        val index = report(man)
        // mode 2 (index): body fat in five bands, BMI with an obesity band
        assertEquals(listOf(Triple(2, listOf(6.0, 13.0, 17.0, 25.0), true), Triple(1, listOf(18.5, 25.0, 30.0), true)),
            rated(index, 4, 3))

        // an eight-electrode weighing is rated in the percentage form, whatever the mode
        val eight = report(weighing(1, 175f, 70f, 1985) { bodyFat = 15f; bmi = 22.9f; bodyFatTrunk = 14f; water = 60f })
        assertEquals(listOf(Triple(1, listOf(10.0, 20.0), true), Triple(1, listOf(56.2, 68.6), true)), rated(eight, 4, 7))
    }
}
