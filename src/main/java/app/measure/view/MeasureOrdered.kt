package app.measure.view

import app.baby.history.model.HistoryItem

//包含测量返回及历史记录数据的公共接口
interface MeasureOrdered : HistoryItem
