/*
 * Contract for a screen that displays the flattened, typed correlation list.
 */
package app.measure.data

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.model.CorrelationDataModel

interface CorrelationView : BasePresenter.BaseView {

    fun showCorrelationData(modelList: List<CorrelationDataModel>)
}
