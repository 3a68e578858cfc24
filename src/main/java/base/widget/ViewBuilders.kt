package base.widget

import android.content.Context
import android.view.ViewManager
import android.widget.LinearLayout
import com.torravel.foreign.other.widget.imageview.CircleImageView
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView

/** Adds a round head picture to the layout being built. */
inline fun ViewManager.circleImageView(init: CircleImageView.() -> Unit = {}): CircleImageView =
    ankoView({ ctx: Context -> CircleImageView(ctx) }, 0, init)

/** Adds a horizontal LinearLayout whose children take lparams { }. */
inline fun ViewManager.horizontalLayout(init: _LinearLayout.() -> Unit = {}): _LinearLayout =
    ankoView({ ctx: Context -> _LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL } }, 0, init)
