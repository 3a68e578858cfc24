/*
 * Wraps one Int value, resId, with value equality and copy support.
 */
package app.report.item

data class CompareData(val resId:Int)
