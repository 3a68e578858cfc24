package com.torravel.foreign.system.model

/** A row of the settings list: its icon and its title (the title resource also names the row). */
open class SystemItem(val icon: Int, val titleRes: Int)
