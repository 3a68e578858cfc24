/*
 * Callbacks FitConnectDialog uses for its Google Fit connect tap and skip tap.
 */
package com.torravel.foreign.other.widget.dialog

interface FitDialogListener {
    fun onConnect()
    fun onSkip()
}
