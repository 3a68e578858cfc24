/*
 * Presenter bound to a UserView, adding nothing to BasePresenter's behavior.
 */
package app.scale.presenter

import app.scale.view.UserView
import com.torravel.foreign.base.BasePresenter

class UserPresenter(view: UserView) : BasePresenter<UserView>(view)
