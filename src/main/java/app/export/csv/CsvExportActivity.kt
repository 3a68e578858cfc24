/*
 * Shows the user's records as a multiple-choice list of dates, filled either with this month's
 * records through the presenter's callbacks or with all of them at once, and sorted before
 * display. Each tick is mirrored into the record's isHistorySelected flag, which the delete button
 * reads. Export hands the shown measurements to the presenter, writes the CSV text it returns to a
 * file and shares that file. A sync result reloads the list in whichever mode is current.
 */
package app.export.csv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.baby.history.model.HistoryItem
import app.util.date.DateUtils
import com.torravel.foreign.base.ViewCapture
import com.torravel.foreign.measure.model.MeasuredDataModel
import cz.umax.uscale.R
import java.io.File
import java.util.Date

/**
 * The export screen (CsvExportPresenter's view): the records of this month or all of them (body, girth or baby),
 * exported as a CSV file that is then shared; the records ticked in the list can be deleted.
 */
class CsvExportActivity : Activity(), CsvExportView {
    private val presenter = CsvExportPresenter(this)
    /**
     * List positions are indices into this list, because showData builds the adapter from it after
     * sorting.
     */
    private val records = ArrayList<HistoryItem>()
    private lateinit var list: ListView
    private var userId = 0L
    private var isGirth = false
    private var isBaby = false
    /**
     * This picks load()'s mode: false loads this month's records and true loads all of them. The
     * two tab buttons set it before reloading.
     */
    private var allRecords = false

    override fun getHostContext(): Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_csv_export)
        userId = intent.getLongExtra(KEY_USER_ID, 0L)
        isGirth = intent.getBooleanExtra(KEY_IS_GIRTH, false)
        isBaby = intent.getBooleanExtra(KEY_IS_BABY, false)
        list = findViewById(R.id.csv_list)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        // The lookup by position is valid only because records and the adapter's rows are kept in
        // the same order.
        list.setOnItemClickListener { _, _, position, _ -> records[position].isHistorySelected = list.isItemChecked(position) }
        findViewById<TextView>(R.id.csv_month_tv).setOnClickListener { allRecords = false; load() }
        findViewById<TextView>(R.id.csv_all_tv).setOnClickListener { allRecords = true; load() }
        findViewById<TextView>(R.id.csv_export_tv).setOnClickListener { export() }
        findViewById<TextView>(R.id.csv_delete_tv).setOnClickListener {
            val chosen = records.filter { it.isHistorySelected }
            if (chosen.isNotEmpty()) presenter.deleteItems(chosen, isGirth)
        }
        presenter.onStart()
        load()
    }

    private fun load() {
        // loadItems returns its list directly, so it is shown at once. loadData gets today's date
        // and reports back through the view instead.
        if (allRecords) showData(presenter.loadItems(userId, isGirth)) else presenter.loadData(userId, Date(), isBaby, isGirth)
    }

    /** Writes the CSV of the records shown to a file and shares it; the presenter says when there is nothing. */
    private fun export() {
        // Only MeasuredDataModel records reach the CSV, so other HistoryItem kinds are left out.
        // An empty result writes no file.
        val csv = presenter.exportCsv(records.filterIsInstance<MeasuredDataModel>().toMutableList())
        if (csv.isEmpty()) return
        // Internal storage is used when the external files dir is null. Each export overwrites the
        // same file name.
        val file = File(getExternalFilesDir(null) ?: filesDir, "export.csv")
        file.writeText(csv)
        ViewCapture.shareFile(this, file.path, 2)
    }

    override fun showData(records: List<HistoryItem>) {
        this.records.clear()
        // sorted() relies on HistoryItem's natural order. Setting a new adapter clears the
        // ListView's check marks.
        this.records.addAll(records.sorted())
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice,
            this.records.map { DateUtils.format(it.date, "yyyy-MM-dd HH:mm") })
    }

    override fun showSyncResult(showResult: Boolean) {
        // The reload is posted to the UI thread because the callback may arrive on another one. It
        // reloads whatever showResult is.
        runOnUiThread { load() }
    }

    companion object {
        const val KEY_USER_ID = "key_user_id"
        const val KEY_IS_GIRTH = "key_is_girth"
        const val KEY_IS_BABY = "key_is_baby"

        /**
         * Puts the three extras that onCreate reads. isBaby is false when the caller omits it.
         */
        @JvmStatic
        fun createIntent(context: Context, userId: Long, isGirth: Boolean, isBaby: Boolean = false): Intent =
            Intent(context, CsvExportActivity::class.java).putExtra(KEY_USER_ID, userId)
                .putExtra(KEY_IS_GIRTH, isGirth).putExtra(KEY_IS_BABY, isBaby)
    }
}
