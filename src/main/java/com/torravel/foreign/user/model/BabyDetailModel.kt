package com.torravel.foreign.user.model

import com.torravel.foreign.measure.model.BabyMeasureDataModel

/** One growth record in the list, with the texts saying how weight, height and head size changed. */
class BabyDetailModel {
    var model: BabyMeasureDataModel = BabyMeasureDataModel()
    var weightChangeDesc: String = ""
    var heightChangeDesc: String = ""
    var girthChangeDesc: String = ""
}
