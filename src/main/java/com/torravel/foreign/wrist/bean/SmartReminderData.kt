/*
 * Pairs a string key with a mutable on/off flag.
 */
package com.torravel.foreign.wrist.bean

data class SmartReminderData(val key:String, var value:Boolean)
