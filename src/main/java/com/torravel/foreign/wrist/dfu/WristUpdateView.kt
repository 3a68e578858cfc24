/*
 * Callbacks the DFU presenter drives on the update screen: start, percent progress, success and
 * failure.
 */
package com.torravel.foreign.wrist.dfu

import com.torravel.foreign.base.BasePresenter

interface WristUpdateView: BasePresenter.BaseView {

    fun onUpdateSuccess()

    fun onUpgradeStart()

    fun setProgress2(progress: Int)

    fun onUpgradeFailed()
}
