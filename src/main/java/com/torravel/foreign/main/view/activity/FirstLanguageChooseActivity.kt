package com.torravel.foreign.main.view.activity

import android.content.Context
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView
import app.common.contract.LanguageConfig
import app.locale.LocaleUtils
import app.systemconfig.SystemConfigHelper
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.user.view.activity.WelcomeActivity
import cz.umax.uscale.R
import java.util.Locale

/**
 * First launch, step one: the app's language. The choice is kept as sp_key_locale (its position,
 * what the launcher checks) and sp_key_language (its code, what the language list and H5 pages read).
 */
class FirstLanguageChooseActivity : BaseFragment() {

    override fun getLayoutId() = R.layout.start_first_language_activity

    override fun initViews() {
        getTitleBar()!!.setTitle(getString(R.string.start_choose_language))
        val types = LanguageConfig.LanguageType.values()
        val list = findViewById<ListView>(R.id.languageList)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, types.map { it.displayName })
        list.setOnItemClickListener { _, _, position, _ -> choose(types[position], position) }
    }

    private fun choose(type: LanguageConfig.LanguageType, position: Int) {
        SystemConfigHelper.put("sp_key_locale", position, 0L, 1)
        SystemConfigHelper.put("sp_key_language", type.code, 0L, 1)
        SystemConfigHelper.put("is_setting_language", true, 0L, 1)
        Locale.setDefault(type.locale)
        // As the launcher does: a Japanese phone takes its units from the launcher and skips their choice.
        val locale = LocaleUtils.getLocale(this)
        val japanese = "ja" == locale.language ||
                LanguageConfig.LanguageType.JAPAN_TRAD_TYPE.locale.country == locale.country ||
                "ja".equals(SystemConfigHelper.getString("sp_key_system_language", "", 0L), true)
        startActivity(if (japanese) WelcomeActivity.newIntent(this) else FirstUnitChooseActivity.newIntent(this))
        finish()
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context) = Intent(context, FirstLanguageChooseActivity::class.java)
    }
}
