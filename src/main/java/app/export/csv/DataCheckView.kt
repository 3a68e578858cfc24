/*
 * View contract for the data check presenter; it adds nothing to the base view.
 */
package app.export.csv

import com.torravel.foreign.base.BasePresenter

interface DataCheckView : BasePresenter.BaseView {
}
