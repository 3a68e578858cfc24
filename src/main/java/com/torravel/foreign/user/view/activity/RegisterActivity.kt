/*
 * Builds a new UserModel from the profile fields plus the email, password, source and token
 * carried from earlier steps, and submits it with submitRegistration. finish is overridden to
 * record the terms. It saves and uploads the agreement only when the locally stored user has the
 * email being signed up and the intent says the terms were agreed. The longer newIntent adds that
 * flag; the shorter one never sets it.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import app.baby.detail.presenter.UserRegisterPresenter
import app.measure.UserRepository
import app.measure.UserTermsManager
import app.measure.device.UserTermsUploader
import app.mine.contract.ReminderView
import app.ui.drawable.DrawableUtils
import app.util4.WeightUnits
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.user.model.UserModel
import cz.umax.uscale.R
import java.util.Calendar

/**
 * Sign-up, step two: the new account's profile (name, gender, birth year, height in cm); then
 * UserRegisterPresenter creates the account on the server and opens the measuring guide.
 */
class RegisterActivity : BaseFragment(), ReminderView {

    /**
     * The view is attached when the object is constructed, before initViews wires the button.
     */
    private val presenter = UserRegisterPresenter().apply { attachView(this@RegisterActivity) }

    override fun getLayoutId() = R.layout.start_register_activity

    override fun initViews() {
        getTitleBar()!!.setTitle(getString(R.string.start_sign_up))
        findViewById<Button>(R.id.register_btn).setOnClickListener { register() }
    }

    override fun applyTheme() {
        super.applyTheme()
        findViewById<Button>(R.id.register_btn).background = DrawableUtils.createSolidDrawable(getThemeColor())
    }

    private fun register() {
        val user = UserModel()
        user.email = intent.getStringExtra(KEY_EMAIL)
        user.nickName = findViewById<EditText>(R.id.register_nickname).text.toString().trim()
        // The account name is simply a copy of the nickname.
        user.accountName = user.nickName
        // Any choice other than the female button, including none checked, gives gender 1.
        user.gender = if (findViewById<RadioGroup>(R.id.register_gender).checkedRadioButtonId == R.id.register_female) 0 else 1
        // A blank or non-numeric year falls back to 1990. clear() drops the current time, so
        // "1985" becomes 1 January 1985 at midnight in the default time zone.
        val year = findViewById<EditText>(R.id.register_birth_year).text.toString().toIntOrNull() ?: 1990
        user.birthday = Calendar.getInstance().apply { clear(); set(year, Calendar.JANUARY, 1) }.time
        // A blank or non-numeric height falls back to 170. There is no range check, so "0" is
        // accepted.
        user.height = findViewById<EditText>(R.id.register_height).text.toString().toIntOrNull() ?: 170
        // The height unit is 1 in inch mode and 0 otherwise; the weight unit follows the current
        // setting.
        user.heightUnit = if (WeightUnits.isInchUnit()) 1 else 0
        user.weightUnit = WeightUnits.getWeightUnitType()
        user.personType = 0
        // Method 0: an email account (1 to 3 would name a social account).
        presenter.submitRegistration(user, intent.getStringExtra(KEY_PASSWORD) ?: "", 0,
            intent.getStringExtra(KEY_SOURCE) ?: "", intent.getStringExtra(KEY_TOKEN) ?: "")
    }

    /**
     * UserRegisterPresenter closes the screen once the account exists: the terms agreed before it
     * (KEY_TERMS_AGREED) are kept for it and sent.
     */
    override fun finish() {
        // Every finish runs this, including leaving with back. The email must match so that an
        // older stored account does not receive this agreement.
        val account = UserRepository().localUser
        // The flag defaults to false, so a screen opened with the short newIntent never saves
        // terms.
        if (account != null && account.email == intent.getStringExtra(KEY_EMAIL) && intent.getBooleanExtra(KEY_TERMS_AGREED, false)) {
            UserTermsManager.saveUserTerms(account.serverId, true, 0)
            UserTermsUploader.uploadTerms()
        }
        // The screen closes whether or not the terms were saved.
        super.finish()
    }

    companion object {
        private const val KEY_EMAIL = "key_email"
        private const val KEY_PASSWORD = "key_password"
        private const val KEY_SOURCE = "key_source"
        private const val KEY_TOKEN = "key_token"
        private const val KEY_TERMS_AGREED = "key_terms_agreed"
        private const val KEY_TERMS_TYPE = "key_terms_type"

        /**
         * source and token may be null here; register turns missing ones into "".
         */
        @JvmStatic
        fun newIntent(context: Context, email: String, password: String, source: String?, token: String?) =
            Intent(context, RegisterActivity::class.java).putExtra(KEY_EMAIL, email).putExtra(KEY_PASSWORD, password)
                .putExtra(KEY_SOURCE, source).putExtra(KEY_TOKEN, token)

        /** With the terms already agreed ([agreed], of [termsType]) on the sign-up screen. */
        @JvmStatic
        fun newIntent(context: Context, email: String, password: String, agreed: Boolean, termsType: Int,
                      source: String?, token: String?) =
            newIntent(context, email, password, source, token).putExtra(KEY_TERMS_AGREED, agreed)
                .putExtra(KEY_TERMS_TYPE, termsType)
    }
}
