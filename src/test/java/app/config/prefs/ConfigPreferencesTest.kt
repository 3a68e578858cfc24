/*
 * Checks that ConfigPreferences keeps its config, persistent and wristband files apart. The same
 * key, written with different values to two of them, reads back separately and is absent from the
 * third.
 */
package app.config.prefs

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigPreferencesTest {
    @Test fun keepsSettingsInTheirOwnFiles() {
        val context = RuntimeEnvironment.getApplication() as Context
        val prefs = ConfigPreferences.getInstance(context)
        prefs.editConfig().putInt("unit_weight", 2).commit()
        prefs.editPersistent().putInt("unit_weight", 5).commit()
        // A new instance reads what the commits wrote.
        val again = ConfigPreferences(context)
        assertEquals(2, again.getInt("unit_weight", 0))
        assertEquals(5, again.getIntFrom("unit_weight", 0, true))
        // 7 is the default, which shows the key is not in the wristband file.
        assertEquals(7, again.getWristBandInt("unit_weight", 7))
    }
}
