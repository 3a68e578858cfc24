/*
 * Checks that PermissionUtils.checkNotificationListener shows a MessageDialog with Cancel and OK
 * buttons. Cancel starts nothing, and OK opens the system's notification listener settings. Each
 * call shows a new dialog, so the second click goes to the latest dialog, not the first.
 */
package app.permission

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.torravel.foreign.other.widget.dialog.MessageDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NotificationAccessDialogTest {
    @Test fun theChosenButtonReachesTheCaller() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        PermissionUtils.checkNotificationListener(activity)
        val dialog = ShadowDialog.getLatestDialog() as MessageDialog
        assertEquals(listOf("Cancel", "OK"), dialog.buttonViews.map(TextView::getText).map(CharSequence::toString))

        dialog.buttonViews[0].performClick()
        // nextStartedActivity is null when no activity was started since it was last read.
        assertNull(shadowOf(activity).nextStartedActivity)

        PermissionUtils.checkNotificationListener(activity)
        (ShadowDialog.getLatestDialog() as MessageDialog).buttonViews[1].performClick()
        // The intent is matched by its settings action string, not by a component.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).nextStartedActivity.action)
    }
}
