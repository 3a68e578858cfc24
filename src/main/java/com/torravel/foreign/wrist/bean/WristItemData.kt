/*
 * A list item holding an image resource, a name string, a mutable checked flag and flags marking a
 * group's first and last entries.
 */
package com.torravel.foreign.wrist.bean

data class WristItemData(val imageRes:Int,
                         val nameRes:String,
                         var checked:Boolean,
                         val isGroupFirst: Boolean,
                         val isGroupEnd: Boolean)
