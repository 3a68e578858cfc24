/*
 * Marker view contract that adds nothing to BasePresenter.BaseView's members.
 */
package app.common.contract

import com.torravel.foreign.base.BasePresenter

interface HostContract : BasePresenter.BaseView
