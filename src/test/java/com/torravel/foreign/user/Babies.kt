package com.torravel.foreign.user

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.mine.mineScreen
import app.mine.rows
import app.mine.started
import app.mine.tapRow
import app.mine.view.MineFragment
import app.testing.TestBackend
import com.torravel.foreign.user.view.activity.BabyDetailActivity
import cz.umax.uscale.R
import org.robolectric.android.controller.ActivityController

/**
 * Baby [name]'s screen opened as a user opens it: the baby made on the server in [openMine]'s account, its row
 * tapped on the mine tab and the screen built from the intent the app started, the main screen stopped under it
 * (both kept in [opened]). Its user's `id` (the row on the phone) and `userId` (the server's) differ: leaving the
 * screen the tab syncs the family, which gives the rows new ids, so the app is left and resumed should they be equal.
 */
fun openBabyFromMine(name: String, opened: MutableList<ActivityController<out Activity>>, gender: String = "0"): ActivityController<BabyDetailActivity> {
    val main = mineScreen {
        ApiClient.getInstance().postRequest(ApiConfig.apiV3Url + "users/create_baby.json",
            RequestParams(mapOf("nick_name" to name, "gender" to gender)))
    }.also { opened.add(it) }
    val tab = main.get().supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
    val list: RecyclerView = main.get().findViewById(R.id.recyclerView)
    fun baby() = tab.userLists.single { it.nickName == name }
    rows(list, 4) // Ann, Ben, the baby and the settings
    while (baby().id == baby().userId) baby().id.let { was -> main.pause().resume(); TestBackend.until { baby().id != was } }
    val tapped = baby().id
    tapRow(list, R.id.mine_user_name, name)
    val detail = started<BabyDetailActivity>(main.get())
    main.pause().stop()
    TestBackend.until { baby().id != tapped } // the family synced as the tab was left
    return detail.setup().also { opened.add(it) }
}

/** The texts the baby's growth list shows, in order. */
fun shownGrowth(screen: Activity): List<String> {
    val list: RecyclerView = screen.findViewById(R.id.baby_detail_rv)
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
    val out = ArrayList<String>()
    fun walk(v: View) {
        if (v is TextView && v.visibility == View.VISIBLE && v.text.isNotEmpty()) out.add(v.text.toString())
        if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
    }
    walk(list)
    return out
}
