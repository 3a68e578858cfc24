/*
 * Checks the main screen's mall tab and the product type pages against the test backend.
 * openMainSignedIn signs up and logs in an account, then sets up the main screen.
 * openProductTypesSignedIn does the same, then hosts a ProductFragment alone in a plain
 * FragmentActivity. namesShown waits until a list's adapter holds enough items, lays the list out
 * at a fixed size and reads each row's product name. The product tests seed types and products in
 * the backend's store before any screen opens, and expect them shown in the order they were added.
 */
package com.torravel.foreign.main.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.h5.web.H5Config
import app.network.service.UserService
import app.h5.tab.Html5TabFragment
import app.product.fragment.ProductFragment
import app.testing.TestBackend
import com.torravel.foreign.product.view.activity.ProductActivity
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Finishes the backend after each test; context is lazy, so each test reads it first to start
     * the backend.
     */
    @After fun tearDown() = TestBackend.finish()

    private val context by lazy { TestBackend.start() }

    /** Signs in an account of the stand-in server and opens the main screen as the launcher does. */
    private fun openMainSignedIn(): MainActivity {
        // The sign-up response is never read; only the login is awaited.
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "ann@example.com", "password" to "secret1", "nick_name" to "Ann")))
        TestBackend.await(UserService().loginWithThirdParty("ann@example.com", "secret1", "CZ"))
        return Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.newIntent(context).putExtra("key_is_login", false)).setup().get()
    }

    /** The product types (ProductFragment, the native form of the mall) on a screen of their own, signed in. */
    private fun openProductTypesSignedIn(): FragmentActivity {
        // The returned main screen is dropped; the call is kept for the signed-in state it leaves.
        openMainSignedIn()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its views exist when the host is returned.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ProductFragment()).commitNow()
        return host
    }

    /** The names a list shows once it holds [count] rows. */
    private fun namesShown(screen: Activity, listId: Int, count: Int): List<String> {
        // The main looper is drained, then this polls up to ten seconds for count items; if they
        // never arrive, the layout still runs and a shorter list is returned, failing the caller's
        // equality check.
        shadowOf(Looper.getMainLooper()).idle()
        val list: RecyclerView = screen.findViewById(listId)
        val end = System.currentTimeMillis() + 10_000
        while (list.adapter!!.itemCount < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // An exact 1080 by 1920 layout makes the RecyclerView create children for the rows that
        // fit; each child must hold a product_name TextView, or the text read throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.product_name).text.toString() }
    }

    @Test fun mallTabLoadsTheH5MallWithItsBridge() {
        context
        val main = openMainSignedIn()

        // selectTab switches the tab directly, without a tap.
        main.selectTab(MainActivity.TAB_MALL)
        shadowOf(Looper.getMainLooper()).idle()

        val web: WebView = main.findViewById(R.id.tab_webView)
        val end = System.currentTimeMillis() + 10_000
        // The WebView's URL is recorded only after queued work runs, so this polls until a URL
        // appears or ten seconds pass.
        while (shadowOf(web).lastLoadedUrl == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(H5Config.getBaseUrl() + "MallHome.html", shadowOf(web).lastLoadedUrl)
        // single() also asserts that exactly one Html5TabFragment is attached.
        assertTrue(main.supportFragmentManager.fragments.filterIsInstance<Html5TabFragment>().single().isVisible)
        // Each name must be registered as a JavaScript interface on the web view; the name doubles
        // as the assertion message.
        listOf("navigate", "ui", "system", "storage", "event", "measure", "baby", "user").forEach {
            assertNotNull(it, shadowOf(web).getJavascriptInterface(it))
        }
    }

    @Test fun productTypesShowTheServersTypes() {
        context
        val store = TestBackend.server.store
        // The types are added before the fragment exists, and the list must show them in the order
        // they were added.
        store.addProductType(mapOf("name" to "Scales", "image_url" to "", "jump_link" to ""))
        store.addProductType(mapOf("name" to "Wristbands", "image_url" to "", "jump_link" to ""))
        val host = openProductTypesSignedIn()

        assertEquals(listOf("Scales", "Wristbands"), namesShown(host, R.id.product_type_rv, 2))
    }

    @Test fun aProductTypeOpensItsProducts() {
        context
        val store = TestBackend.server.store
        val scales = store.addProductType(mapOf("name" to "Scales", "image_url" to "", "jump_link" to ""))
        val bands = store.addProductType(mapOf("name" to "Wristbands", "image_url" to "", "jump_link" to ""))
        // product_type_id ties each product to a type by the id the store returned: Scales has two
        // products, Wristbands one.
        store.addProduct(mapOf("name" to "Scale S1", "product_type_id" to scales["id"], "url" to "", "image_url" to ""))
        store.addProduct(mapOf("name" to "Band B1", "product_type_id" to bands["id"], "url" to "", "image_url" to ""))
        store.addProduct(mapOf("name" to "Scale S2", "product_type_id" to scales["id"], "url" to "", "image_url" to ""))
        val main = openProductTypesSignedIn()
        namesShown(main, R.id.product_type_rv, 2)
        val types: RecyclerView = main.findViewById(R.id.product_type_rv)

        // The first row is Scales, since the list keeps the order of addition.
        types.getChildAt(0).performClick()
        // The intent the click started, used to build the product screen.
        val opened: Intent = shadowOf(main).nextStartedActivity
        val products = Robolectric.buildActivity(ProductActivity::class.java, opened).setup().get()

        assertEquals("Scales", products.getTitleBar()!!.titleTv.text.toString())
        // Only the Scales products appear, in the order they were added; Band B1 belongs to the
        // other type.
        assertEquals(listOf("Scale S1", "Scale S2"), namesShown(products, R.id.product_rv, 2))
    }
}
