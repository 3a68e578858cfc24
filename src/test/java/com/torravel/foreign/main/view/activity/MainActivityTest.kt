package com.torravel.foreign.main.view.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.network.service.UserService
import app.testing.TestBackend
import com.torravel.foreign.product.view.activity.ProductActivity
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @After fun tearDown() = TestBackend.finish()

    @Test fun mallTabShowsTheServersProductTypes() {
        val context = TestBackend.start()
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "ann@example.com", "password" to "secret1", "nick_name" to "Ann")))
        TestBackend.await(UserService().loginWithThirdParty("ann@example.com", "secret1", "CZ"))
        val scales = TestBackend.server.store.addProductType(mapOf("name" to "Scales", "image_url" to "", "jump_link" to ""))
        TestBackend.server.store.addProductType(mapOf("name" to "Wristbands", "image_url" to "", "jump_link" to ""))

        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.newIntent(context).putExtra("key_is_login", false)).setup().get()
        main.selectTab(MainActivity.TAB_MALL)
        shadowOf(Looper.getMainLooper()).idle()
        val list: RecyclerView = main.findViewById(R.id.product_type_rv)
        val end = System.currentTimeMillis() + 10_000
        while (list.adapter!!.itemCount < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        val shown = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.product_name).text.toString() }
        assertEquals(listOf("Scales", "Wristbands"), shown)

        list.getChildAt(0).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ProductActivity::class.java.name, opened.component!!.className)
        assertEquals(scales["id"].toString(), (opened.getSerializableExtra("extra_product_type")
            as com.torravel.foreign.product.model.ProductTypeModel).id.toString())
    }
}
