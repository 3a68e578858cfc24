/*
 * Gives activities a base type that overrides isLoginRequired to false.
 */
package app.model.base

import app.base.ui.BaseActivity

abstract class CheckableItem:BaseActivity() {

    override val isLoginRequired=false
}
