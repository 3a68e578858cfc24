/*
 * Callbacks the export presenter uses to show loaded history items and deletion results.
 */
package app.export.csv

import app.baby.history.model.HistoryItem
import com.torravel.foreign.base.BasePresenter

interface CsvExportView : BasePresenter.NavigableView {


    fun showSyncResult(showResult: Boolean)

    fun showData(records: List<HistoryItem>)
}
