package app.settings.presenter

/**
 * 公英制的数据对象
 */
data class UnitData(val name: String, var choose: Boolean)
