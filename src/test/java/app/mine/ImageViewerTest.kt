/*
 * Opens the mall tab's web page and calls its ui JavaScript interface directly to preview PNG data
 * URLs built in memory, then checks what PhotoViewActivity shows. png draws a blank image of the
 * given size and encodes it as a base64 data URL, so the shown bitmap's width tells which picture
 * is on screen. openViewer always starts the viewer at the last URL it is given.
 */
package app.mine

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import app.systemconfig.SystemConfigHelper
import app.testing.TestBackend
import com.apkfuns.jsbridge.module.JBArray
import com.dravanex.jsbridge.module.UIModule
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.system.view.widget.PhotoViewActivity
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

/** The mall page asks to show its pictures: the image viewer opens on them. */
@RunWith(RobolectricTestRunner::class)
class ImageViewerTest {

    /**
     * Only the backend and the cached user are reset before a test; stored config is cleared after
     * it.
     */
    @Before fun start() {
        TestBackend.start()
        UserManager.clearCache()
    }

    @After fun tearDown() {
        SystemConfigHelper.getAll().forEach { SystemConfigHelper.remove(it.name, it.userId) }
        TestBackend.finish()
    }

    private fun png(width: Int, height: Int): String = ByteArrayOutputStream().use {
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it)
        "data:image/png;base64," + Base64.getEncoder().encodeToString(it.toByteArray())
    }

    private fun openViewer(vararg urls: String): PhotoViewActivity {
        val main = openMine()
        main.selectTab(MainActivity.TAB_MALL)
        // Idling lets the mall tab create its WebView and register the ui interface before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle()
        val ui = shadowOf(main.findViewById<WebView>(R.id.tab_webView)).getJavascriptInterface("ui") as UIModule
        // With two URLs the index is 1; with one URL it is 0.
        ui.previewImage(JBArray(urls.toList()), urls.size - 1)
        return next(main)
    }

    @Test fun theViewerShowsThePicturesThePageHandsIt() {
        val viewer = openViewer(png(8, 6), png(30, 20))
        var picture: ImageView? = null
        // The view is looked up again on each pass because the picture may be decoded after the
        // viewer opens.
        waitFor { picture = viewer.findViewById(R.id.gallery_image); picture?.drawable != null }

        // Width 30 is the 30 by 20 picture at index 1, not the 8-wide one.
        assertEquals(30, (picture!!.drawable as BitmapDrawable).bitmap.width)
        picture!!.performClick()
        assertEquals(true, viewer.isFinishing)
    }

    @Test fun aDataUrlWithoutItsPictureShowsTheError() {
        // The URL lacks ;base64 and carries no image bytes, so decoding fails.
        val viewer = openViewer("data:image/png,not-base64")
        var error: TextView? = null
        waitFor { error = viewer.findViewById(R.id.error); error?.visibility == View.VISIBLE }

        assertEquals(viewer.getString(R.string.android_download_file_failed), error!!.text.toString())
        assertEquals(View.INVISIBLE, viewer.findViewById<View>(R.id.wait).visibility)
    }
}
