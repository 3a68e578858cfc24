/*
 * Holds one sync option's display name and its mutable open flag.
 */
package app.sync.fit

data class SyncData(
    val name: String,
    var open:Boolean
)
