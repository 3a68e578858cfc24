/*
 * Binds BasePresenter to a HostContract view without adding behavior.
 */
package app.settings.presenter

import app.common.contract.HostContract
import com.torravel.foreign.base.BasePresenter

class ViewPresenter(view: HostContract): BasePresenter<HostContract>(view)
