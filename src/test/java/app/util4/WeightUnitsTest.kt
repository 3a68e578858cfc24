/*
 * Checks WeightUnits against the stored unit_weight setting: 1 gives kilograms, 2 pounds and 3
 * stones, and pounds are used when nothing is stored. TestBackend.start gives each run fresh
 * settings.
 */
package app.util4

import app.testing.TestBackend
import android.content.Context
import app.config.prefs.ConfigPreferences
import app.systemconfig.SystemConfigHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WeightUnitsTest {
    @After fun forgetPreferences() {
        ConfigPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test fun convertsAndLabelsAsTheSettingSays() {
        val context = RuntimeEnvironment.getApplication() as Context
        ConfigPreferences.getInstance(context)
        TestBackend.start()

        // Nothing stored yet: pounds.
        assertEquals("lb", WeightUnits.getWeightUnitName())

        SystemConfigHelper.put("unit_weight", 1, 0L, 0)
        assertEquals("60.0kg", WeightUnits.formatWeightText(60f, context))
        assertEquals("kg", WeightUnits.getUnitLabel(1, context))

        SystemConfigHelper.put("unit_weight", 2, 0L, 0)
        // A delta of 0 means the conversion must give exactly 132.2f.
        assertEquals(132.2f, WeightUnits.convertWeight(context, 60f), 0f)
        assertEquals("132.2lb", WeightUnits.formatWeightText(60f, context))

        SystemConfigHelper.put("unit_weight", 3, 0L, 0)
        assertEquals("st", WeightUnits.getWeightUnitLabel(context))
        // 60 kg is 132.2 lb, as above; 9 st make 126 lb, leaving 6.2 lb, so the text reads
        // 9st6.2lb.
        assertEquals("9st6.2lb", WeightUnits.formatWeightText(60f, context))
    }
}
