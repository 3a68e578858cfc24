/*
 * Single-method hook that announces that something has changed.
 */
package app.wrist.listener

interface Callback {
 fun notifyChanged()
}
