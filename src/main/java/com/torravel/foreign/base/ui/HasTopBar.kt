package com.torravel.foreign.base.ui

import com.torravel.foreign.base.BasePresenter

/**
 * A screen with the app's top bar, driven by a BasePresenter (its host context is all the
 * presenters call on it).
 */
interface HasTopBar : BasePresenter.BaseView
