package app.ui.adapter

/** The list or screen that hosts a RowHolder (see RowHolder.onStatues1). */
interface HolderHost
