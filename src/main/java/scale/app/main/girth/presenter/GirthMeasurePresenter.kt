package scale.app.main.girth.presenter

import app.girth.cache.GirthRepository
import app.girth.format.GirthHelper
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.girth.model.OnGirthModel

/** Loads the girth chart's records from the local database. */
class GirthMeasurePresenter(view: GirthMeasureView) : BasePresenter<GirthMeasureView>(view) {

    /**
     * The user's girths that hold a value of [indexType] (GirthHelper's numbering), oldest first. The
     * range tab ([rangeType]) only sets how many points the chart shows at once: all records are given.
     */
    fun loadGirths(userId: Long, indexType: Int, rangeType: Int) {
        val girths = GirthRepository.getGirthsAscending(userId).filter { GirthHelper.getGirthValue(indexType, it) > 0f }
        view.onGirthListLoaded(ArrayList<OnGirthModel>(girths))
    }
}
