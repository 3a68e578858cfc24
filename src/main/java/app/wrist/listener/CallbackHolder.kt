/*
 * Process-wide holder for one optional Callback; setting it replaces any previous one.
 */
package app.wrist.listener

object CallbackHolder {
    var listener: Callback? = null
}
