/*
 * Receives the full row list that SettingsPresenter.onStart builds on each call.
 */
package app.settings.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.system.model.SettingItem

interface SettingsView : BasePresenter.BaseView {
    fun showItems(items: List<SettingItem>)
}
