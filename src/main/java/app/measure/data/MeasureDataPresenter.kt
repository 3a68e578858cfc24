/*
 * Sends a user's chosen unclaimed measurements to the repository, either to assign them to a user
 * or to delete them. Both methods join the items' ids into one comma-separated string, then report
 * success to the view. After an assignment succeeds, a sync for that user is started.
 */
package app.measure.data

import app.base.ui.BaseSubscriber
import app.debug.log.Logger
import app.measure.device.MeasuredDataRepository
import app.sync.MeasuredDataSync
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.result.UnKnownData

class MeasureDataPresenter(view: MeasureDataView) : BasePresenter<MeasureDataView>(view) {

    fun uploadData(deleteList: List<UnKnownData>, userId: Long) {
        // deleteList must not be empty, since index 0 is read first; ids 5, 8 and 9 give "5,8,9".
        var ids = deleteList[0].id
        if (deleteList.size > 1) {
            for ((i, temp) in deleteList.withIndex()) {
                if (0 != i) {
                    ids = "$ids,${temp.id}"
                }
            }
        }
        // BaseSubscriber is given the view so its base handling can act on it.
        MeasuredDataRepository.assignInvalidData(ids, userId).subscribe(object : BaseSubscriber<Int>(view) {
            override fun onNext(t: Int) {
                Logger.logDebug("he", "${ids}数据成功分配$userId")
                // The assigned measurements come down to the phone with the user's next sync.
                MeasuredDataSync.triggerSync(view.getHostContext(), userId)
                // The view is told only after the sync has been triggered.
                view.onUploadSuccess()
            }

            override fun onError(e: Throwable) {
                // Base error handling is kept; this override adds only a log line and calls no
                // view method.
                super.onError(e)
                Logger.logDebug("he", "${ids}分配失败$userId")
            }
        })
    }

    fun deleteData(deleteList: List<UnKnownData>) {
        // Same joining as in uploadData: the first id, then ",id" for each later item.
        var ids = deleteList[0].id.toString()
        if (deleteList.size > 1) {
            for ((i, temp) in deleteList.withIndex()) {
                if (0 != i) {
                    ids = "$ids,${temp.id}"
                }
            }
        }
        MeasuredDataRepository.deleteInvalidData(ids).subscribe(object : BaseSubscriber<Int>(view) {
            override fun onNext(t: Int) {
                Logger.logDebug("he", "${ids}数据成功删除")
                view.onDeleteSuccess()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Logger.logDebug("he", "${ids}删除失败")
            }

        })
    }

}
