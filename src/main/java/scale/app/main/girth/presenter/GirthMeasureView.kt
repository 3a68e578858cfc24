package scale.app.main.girth.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.girth.model.OnGirthModel

/** The girth chart as its presenter sees it. */
interface GirthMeasureView : BasePresenter.BaseView {
    /** The girths of the chosen type, oldest first. */
    fun onGirthListLoaded(girthModels: ArrayList<OnGirthModel>)
}
