package com.torravel.foreign.wrist.bean

/** A row of the band's settings list: its icon, name, whether it starts a group, its divider and its state text. */
class BraceletSettingBodyBean(val imageRes: Int, val nameRes: Int, val isGroupFirst: Boolean, val showLine: Boolean, val stateText: String)
