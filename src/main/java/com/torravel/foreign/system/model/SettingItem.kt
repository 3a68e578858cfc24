package com.torravel.foreign.system.model

/**
 * A settings row as SettingsPresenter builds it: a SystemItem (so SystemAdapter draws it as a row),
 * with whether it shows an arrow and whether it closes a group.
 */
class SettingItem(iconRes: Int, titleRes: Int, val hasArrow: Boolean, val hasDivider: Boolean) : SystemItem(iconRes, titleRes)
