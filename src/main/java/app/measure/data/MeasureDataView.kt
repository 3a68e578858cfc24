/*
 * Callbacks the presenter calls after a successful delete or assignment.
 */
package app.measure.data

import com.torravel.foreign.base.BasePresenter

interface MeasureDataView : BasePresenter.BaseView, BasePresenter.NavigableView {

    fun onDeleteSuccess()

    fun onUploadSuccess()
}
