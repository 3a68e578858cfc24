package app.settings.presenter

/**
 * 意见反馈的数据
 */
data class FeedBackData(val name: String, var type: Int)
