package com.torravel.foreign.user

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.network.service.UserListService
import app.testing.TestBackend
import com.torravel.foreign.user.model.UserModel
import cz.umax.uscale.R

/**
 * A baby [name] of the signed-in account, made on the server and pulled by the app's user sync, as
 * the mine tab's list then holds it: `id` its row on the phone, `userId` the server's id. A sync
 * gives the rows new ids, so one more is run should the two happen to be equal.
 */
fun syncedBaby(name: String, gender: String = "0"): UserModel {
    ApiClient.getInstance().postRequest(ApiConfig.apiV3Url + "users/create_baby.json",
        RequestParams(mapOf("nick_name" to name, "gender" to gender)))
    while (true) {
        TestBackend.await(UserListService().loadUserList())
        val baby = TestBackend.await(UserListService().fetchUsers(false))!!.single { it.nickName == name }
        if (baby.id != baby.userId) return baby
    }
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
