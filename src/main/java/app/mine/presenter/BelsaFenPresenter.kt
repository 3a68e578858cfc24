/*
 * Loads the users stored on a scale, identified by its MAC, and unbinds one of them, reporting
 * each outcome to a BelsaFenView. Both calls subscribe to BelsaFenRepository observables through
 * BaseSubscriber. A successful unbind also deletes the local BelsaFenInfoStore record for that MAC
 * and user before the view hears of it.
 */
package app.mine.presenter

import app.base.ui.BaseSubscriber
import app.debug.log.Logger
import app.measure.BelsaFenInfoStore
import app.measure.compare.BelsaFenRepository
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.domain.user.bean.ManageBelsaFenBean

class BelsaFenPresenter(mView: BelsaFenView) : BasePresenter<BelsaFenView>(mView) {
    val mView: BelsaFenView = mView

    fun fetchScaleUsers(mac:String) {
        // A null scaleUsers list and a failed request both end in showEmptyUsers, so the view gets
        // one empty state for either case.
        BelsaFenRepository.fetchManageScaleUsers(mac).subscribe(object : BaseSubscriber<ManageBelsaFenBean>(mView) {
            override fun onNext(bean: ManageBelsaFenBean) {
                super.onNext(bean)
                if (bean.scaleUsers != null) {
                    Logger.logDebug("ManageBelsaFenPresenterImpl", "获取秤端用户成功")
                    val scaleUsers = bean.scaleUsers
                    mView.showScaleUsers(scaleUsers!!)
                }else{
                    mView.showEmptyUsers()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Logger.logDebug("ManageBelsaFenPresenterImpl", "获取秤端用户失败-----" + e.localizedMessage)
                mView.showEmptyUsers()
            }
        })
    }

    fun unbindBelsaFen(mac:String,userId:String) {
        // This subscriber is built from the host context, while fetchScaleUsers passes the view
        // itself.
        BelsaFenRepository.unbindBelsaFen(mac, userId).subscribe(object : BaseSubscriber<JsonObject>(mView.getHostContext()) {
            override fun onNext(t: JsonObject) {
                super.onNext(t)
                Logger.logDebug("ManageBelsaFenPresenterImpl", "解绑秤端用户成功")
                // The record is removed before onUnbindSuccess, so the store no longer holds this
                // MAC and user pair when the view is told.
                BelsaFenInfoStore.deleteByMacAndUser(mac,userId)
                mView.onUnbindSuccess(userId)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Logger.logDebug("ManageBelsaFenPresenterImpl", "解绑秤端用户失败-----" + e.localizedMessage)
                mView.onUnbindError()
            }
        })
    }
}
