package com.torravel.foreign.wrist.bean

/** A heart-rate zone row: its colour, name, value and description. */
data class HeartRateInfo(val color: Int, val title: String, val value: String, val description: String)
