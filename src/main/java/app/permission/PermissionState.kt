/*
 * Holds one permission's name and explanation text, plus the mutable grant and rationale flags
 * that the Rx mappers fill in during a request.
 */
package app.permission

data class PermissionState(val name: String, val explain: String, var isGranted: Boolean, var needRationale: Boolean)
{
    constructor(name: String) :
            this(name, "", false, false)

    override fun toString(): String {
        return "PermissionState(name='$name', explain='$explain', isGranted=$isGranted, needRationale=$needRationale)"
    }
}
