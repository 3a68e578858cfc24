package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.titlebar.TitleBar
import cz.umax.uscale.R

/**
 * The plain form of the settings and account screens that no first-commit view stands behind: a title
 * bar over a scrolling column that [buildContent] fills with texts, fields, buttons and lists.
 */
abstract class SimpleScreen : BaseFragment(), BasePresenter.BaseView {

    lateinit var column: LinearLayout
        private set

    /** The title, a string resource. */
    abstract val titleRes: Int

    abstract fun buildContent()

    override fun initViews() {
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(0xFFFFFFFF.toInt()) }
        root.addView(TitleBar(this).apply { id = R.id.titleBar; setTitle(getString(titleRes)) },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 16, 32, 16) }
        root.addView(if (scrolls()) ScrollView(this).apply { addView(column) } else column,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        buildContent()
    }

    /** Whether the column scrolls as a whole (screens holding a RecyclerView say no). */
    open fun scrolls(): Boolean = true

    fun <V : View> add(view: V, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT): V {
        column.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
        return view
    }

    fun addText(text: CharSequence): TextView = add(TextView(this).apply { this.text = text; textSize = 16f; setPadding(0, 12, 0, 12) })

    fun addField(hint: CharSequence, value: CharSequence = ""): EditText = add(EditText(this).apply { this.hint = hint; setText(value) })

    fun addButton(label: CharSequence, onClick: () -> Unit): Button =
        add(Button(this).apply { text = label; setOnClickListener { onClick() } })

    override fun getHostContext(): Context = this

    companion object {
        fun <T> intentOf(context: Context, screen: Class<T>): Intent = Intent(context, screen)
    }
}
