package appmode

import android.content.Context

/** The app variants; this build is the main app. */
enum class AppFlavor {
    MAIN;

    companion object {
        @JvmStatic
        fun current(context: Context?): AppFlavor = MAIN
    }
}
