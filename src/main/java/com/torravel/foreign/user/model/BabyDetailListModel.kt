package com.torravel.foreign.user.model

/** One day of a baby's growth list: the day's title and its records. */
class BabyDetailListModel {
    var date: String = ""
    var datas: List<BabyDetailModel> = emptyList()
}
