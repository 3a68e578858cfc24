/*
 * Maps items to view types: extended report items get 2, valid off-standard ones 6, other report
 * items 1, everything else -1.
 */
package app.measure.adapter

import app.report.item2.ReportItemData

object ViewTypeResolver : (Any,Int) -> Int {
    override fun invoke(p1: Any, p2: Int): Int = when(p1){
         is ReportItemData->{
             when{
                 p1.isExtend -> 2
                 !p1.isAtStandard&&p1.isValid->6
                 else-> 1
             }
        }else->{
            -1
        }
    }
}
