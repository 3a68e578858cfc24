/*
 * Presenter bound to a ScaleView, adding nothing to BasePresenter's behavior.
 */
package app.scale.presenter

import app.scale.view.ScaleView
import com.torravel.foreign.base.BasePresenter

class ScalePresenter(view: ScaleView) : BasePresenter<ScaleView>(view)
