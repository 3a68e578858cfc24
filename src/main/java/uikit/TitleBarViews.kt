package uikit

import android.view.ViewManager
import com.torravel.foreign.titlebar.TitleBar
import org.jetbrains.anko.custom.ankoView

/** A [TitleBar] added to an Anko layout. */
inline fun ViewManager.titleBarView(init: TitleBar.() -> Unit): TitleBar = ankoView({ TitleBar(it) }, 0, init)
