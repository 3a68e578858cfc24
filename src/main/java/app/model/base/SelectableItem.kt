/*
 * Gives fragments a base type that overrides isSelected to false.
 */
package app.model.base

import com.torravel.foreign.base.ui.activity.BaseFragment

abstract class SelectableItem:BaseFragment(){

    override val isSelected=false
}
