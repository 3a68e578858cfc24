/*
 * Screen contract for the height-meter scan: no-device dialog and save confirmation.
 */
package app.measure.data

import com.torravel.foreign.base.BasePresenter

interface HeightScanView : BasePresenter.BaseView {

    fun showNoDeviceDialog()

    fun showSaveSuccess()


}
