/*
 * Lists the users stored on one scale, identified by the MAC passed to newIntent. buildContent
 * sets up the adapter and the list, then asks BelsaFenPresenter to fetch the users. The presenter
 * answers with showScaleUsers, or with showEmptyUsers, which clears the list. A remove tap from
 * the adapter asks the presenter to unbind that user, and a successful unbind fetches the list
 * again.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.belsafen.adapter.BelsaFenAdapter
import app.mine.presenter.BelsaFenPresenter
import app.mine.presenter.BelsaFenView
import com.torravel.foreign.domain.user.bean.ScaleUsersBean
import cz.umax.uscale.R

/**
 * The users a Wi-Fi scale holds, as the server lists them (BelsaFenPresenter, BelsaFenAdapter); one can
 * be removed from the scale after a confirmation. Opened for a scale's MAC (newIntent).
 */
class ManageBelsaFenActivity : SimpleScreen(), BelsaFenView, BelsaFenAdapter.OnRemoveListener {

    override val titleRes = R.string.wsp_scale_users
    private val presenter by lazy { BelsaFenPresenter(this) }
    /**
     * The MAC is read once, on first use. A missing extra gives an empty string, which is then
     * sent to the presenter as is.
     */
    private val mac by lazy { intent.getStringExtra(EXTRA_MAC) ?: "" }
    lateinit var adapter: BelsaFenAdapter
        private set

    override fun scrolls() = false

    override fun buildContent() {
        adapter = BelsaFenAdapter(this, 0)
        adapter.setOnRemoveListener(this)
        add(RecyclerView(this).apply { id = R.id.recyclerView; layoutManager = LinearLayoutManager(context); adapter = this@ManageBelsaFenActivity.adapter })
        presenter.fetchScaleUsers(mac)
    }

    override fun showScaleUsers(userList: List<ScaleUsersBean>) = adapter.setUsers(userList)

    override fun showEmptyUsers() = adapter.setUsers(emptyList())

    override fun onRemove(userId: String) = presenter.unbindBelsaFen(mac, userId)

    /**
     * The list is fetched again rather than edited locally, so after each removal it shows what
     * the server returns.
     */
    override fun onUnbindSuccess(userId: String) = presenter.fetchScaleUsers(mac)

    override fun onUnbindError() {}

    companion object {
        private const val EXTRA_MAC = "extra_mac"

        @JvmStatic
        fun newIntent(context: Context, mac: String): Intent = Intent(context, ManageBelsaFenActivity::class.java).putExtra(EXTRA_MAC, mac)
    }
}
