/*
 * Joins the ids of the chosen records into one comma-separated string and passes it with a user id
 * to MeasuredDataRepository.assignInvalidData. It then reports success or failure to the view, and
 * onStart fills the view with locally stored users.
 */
package app.measure.data

import app.base.ui.BaseSubscriber
import app.debug.log.Logger
import app.measure.device.MeasuredDataRepository
import app.network.service.UserListService
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.result.UnKnownData
import com.torravel.foreign.user.model.UserModel

class DeleteMeasuredDataPresenter(view: DeleteDataView) : BasePresenter<DeleteDataView>(view) {

    private val userRepository = UserListService()


    fun deleteMeasuredData(deleteList: List<UnKnownData>, userId: Long) {
        // The list must hold at least one entry, because the first id is read unconditionally;
        // records with ids 1, 2 and 3 become "1,2,3".
        var ids = deleteList[0].id
        if (deleteList.size > 1) {
            deleteList.forEachIndexed { index, unknownData ->
                if (index != 0) {
                    ids += ("," + unknownData.id)
                }
            }
        }

        MeasuredDataRepository.assignInvalidData(ids, userId).subscribe(object : BaseSubscriber<Any>(view) {
            override fun onNext(t: Any) {
                // The emitted value is cast to Number, but its value is not otherwise used.
                onSuccess((t as Number).toInt())
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.showDeleteError()
                Logger.logDebug("he", "${ids}分配失败$userId")
            }
            fun onSuccess(t: Int) {
                Logger.logDebug("he", "${ids}数据成功分配$userId")
                view.showDeleteSuccess()
            }
        })
    }

    override fun onStart() {
        val users = userRepository.getLocalUsers()
        view.showUserList(users as java.util.ArrayList<UserModel>)
    }
}
