/*
 * Marker callback that declares no methods beyond the ones it inherits.
 */
package app.wrist.callback

import com.torravel.foreign.base.BasePresenter.BaseView

interface EmptyListener :BaseView {
}
