/*
 * Callback that the local user mask dialog calls when its add image is tapped, just before it
 * dismisses itself.
 */
package app.ui.mask.listener

interface OnMaskAddListener {
    fun onAddClick()
}
