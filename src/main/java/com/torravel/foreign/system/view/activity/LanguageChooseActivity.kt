/*
 * Lists the languages in a RecyclerView with NewLanguageAdapter and applies the one tapped. Row 0
 * turns off the chosen-language flag and falls back to the stored system language. Any other row
 * maps through CODES to a LanguageType, then stores its code, its index among the enum's values
 * and the chosen flag. After that the default Locale is set, the row is marked, and MainActivity
 * restarts in a fresh task.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.contract.LanguageConfig
import app.systemconfig.SystemConfigHelper
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.system.view.adapter.NewLanguageAdapter
import cz.umax.uscale.R
import java.util.Locale

/**
 * The app's language (NewLanguageAdapter: the system language, then its codes). A choice is saved as
 * the first launch saves it (is_setting_language, sp_key_language, sp_key_locale) and applied: the
 * main screen opens again in it.
 */
class LanguageChooseActivity : SimpleScreen(), NewLanguageAdapter.OnLanguageClickListener {

    override val titleRes = R.string.system_language_choose
    lateinit var adapter: NewLanguageAdapter
        private set

    override fun scrolls() = false

    override fun buildContent() {
        adapter = NewLanguageAdapter(this, getThemeColor())
        adapter.setOnLanguageClickListener(this)
        add(RecyclerView(this).apply { id = R.id.recyclerView; layoutManager = LinearLayoutManager(context); adapter = this@LanguageChooseActivity.adapter })
    }

    override fun onItemClick(position: Int) {
        // Row 0 is the system language, so CODES is indexed by position - 1. For example, row 1
        // gives "en" and row 19 gives "th".
        if (position == 0) {
            SystemConfigHelper.put("is_setting_language", false, 0L, 1)
            // Falls back to "en" when no system language was stored.
            Locale.setDefault(Locale.forLanguageTag(SystemConfigHelper.getString("sp_key_system_language", "en")))
        } else {
            val type = LanguageConfig.LanguageType.fromCode(CODES[position - 1])
            SystemConfigHelper.put("sp_key_language", type.code, 0L, 1)
            // The stored locale is the type's position in values(), so reordering the enum changes
            // what already-stored numbers mean.
            SystemConfigHelper.put("sp_key_locale", LanguageConfig.LanguageType.values().indexOf(type), 0L, 1)
            SystemConfigHelper.put("is_setting_language", true, 0L, 1)
            Locale.setDefault(type.locale)
        }
        adapter.setSelectedPosition(position)
        // NEW_TASK together with CLEAR_TASK empties the back stack, so the main screen starts
        // afresh under the new default locale.
        startActivity(MainActivity.newIntent(this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    companion object {
        /** The codes in NewLanguageAdapter's order (its rows 1..19). */
        private val CODES = "en,zh_CN,zh_TW,ko,jp,de,fa,rus,es,pt,ar,csy,it,tr,hu,pl,ro,sk,th".split(",")

        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, LanguageChooseActivity::class.java)
    }
}
