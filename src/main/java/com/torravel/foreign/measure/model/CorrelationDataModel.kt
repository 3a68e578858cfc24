package com.torravel.foreign.measure.model

/**
 * A row of the list of records to pick for comparing: [itemType] 0 the title, 1 a day header
 * ([timeText]), 2 a record ([measuredData]).
 */
class CorrelationDataModel {
    var itemType: Int = 0
    var timeText: String = ""
    lateinit var measuredData: MeasuredDataModel
}
