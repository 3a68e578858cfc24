/*
 * One name/value field of a retrieval request; only value can change.
 */
package app.retrieve

data class RetrieveData(
        val name: String,
        var value: String
)
