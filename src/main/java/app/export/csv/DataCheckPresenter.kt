/*
 * Tells whether the given user has any measured data stored, by asking the measurement repository.
 */
package app.export.csv

import app.measure.device.MeasuredDataRepository
import com.torravel.foreign.base.BasePresenter

class DataCheckPresenter(view: DataCheckView) : BasePresenter<DataCheckView>(view) {
	fun hasData(userId: Long): Boolean {
			return MeasuredDataRepository.hasData(userId);
	}
}
