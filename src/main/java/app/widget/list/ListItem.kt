package app.widget.list

/** A row a [ListItemView] shows: its label and its value text. */
open class ListItem(var label: String = "", var value: String = "")
