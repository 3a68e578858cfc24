/*
 * Adds its form fields lazily to the SimpleScreen and asks UserInfoPresenter2.prepareUser for the
 * profile of the intent's type. showUser fills the fields once the presenter delivers it. save
 * writes the fields back into that same UserModel and sends it to UserInfoPresenter.saveUser when
 * categoryType is 1, otherwise to UserInfoPresenter2.submitUser with the stored height unit. Until
 * showUser has run, save does nothing.
 */
package com.torravel.foreign.user.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import app.baby.detail.presenter.UserInfoPresenter
import app.baby.detail.presenter.UserInfoPresenter2
import app.mine.contract.UserView
import app.mine.contract.UserView2
import app.systemconfig.SystemConfigHelper
import app.util.date.DateUtils
import com.torravel.foreign.system.view.activity.ChangePasswordActivity
import com.torravel.foreign.system.view.activity.SimpleScreen
import com.torravel.foreign.user.model.UserModel
import cz.umax.uscale.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Edits a profile (name, sex, birthday, height, avatar) through UserInfoPresenter2: the avatar is
 * compressed and uploaded, the user saved on the server and in the database. A baby's profile goes
 * through UserInfoPresenter (the baby edit). The account's own profile leads to the password change.
 */
class UserEditActivity : SimpleScreen(), UserView2, UserView {

    override val titleRes = R.string.user_edit

    /**
     * Both presenters are bound at construction; the class serves as view for each.
     */
    private val presenter = UserInfoPresenter2().apply { setView(this@UserEditActivity) }
    private val babyPresenter = UserInfoPresenter().apply { attachView(this@UserEditActivity) }
    /**
     * Holds the profile from showUser; save edits this same object in place.
     */
    private var user: UserModel? = null
    /** The picture picked for the avatar (a local file); none picked: the stored avatar stays. */
    private var avatarPath = ""

    /**
     * Each lazy field adds itself to the screen on first access, so the order of first access
     * decides the on-screen order.
     */
    private val name by lazy { addField(getString(R.string.user_edit_name)) }
    private val height by lazy { addField(getString(R.string.user_edit_height)) }
    private val male by lazy { add(CheckBox(this).apply { setText(R.string.user_edit_male) }) }
    private val birthday by lazy { addField(getString(R.string.user_edit_birthday)) }
    private lateinit var avatar: Button

    override fun buildContent() {
        // Touching the fields here adds them in order (name, height, male box, birthday) before
        // any of the buttons.
        name; height; male; birthday
        avatar = addButton(getString(R.string.user_edit_avatar)) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_AVATAR)
        }
        // Type 0, or a missing extra, adds the password-change button.
        if (intent.getIntExtra(EXTRA_TYPE, 0) == 0) {
            addButton(getString(R.string.user_edit_change_password)) { startActivity(ChangePasswordActivity.getCallIntent(this)) }
        }
        addButton(getString(R.string.sure)) { save() }
        presenter.prepareUser(intent.getIntExtra(EXTRA_TYPE, 0))
    }

    override fun showUser(user: UserModel) {
        this.user = user
        name.setText(user.nickName ?: "")
        // A null height is shown as "0".
        height.setText((user.height ?: 0).toString())
        // Only gender 1 ticks the box; save writes back 0 when it is unticked.
        male.isChecked = user.gender == 1
        birthday.setText(user.birthday?.let { DateUtils.format(it, DateUtils.DATE_FORMAT) } ?: "")
    }

    private fun save() {
        val user = user ?: return
        user.nickName = name.text.toString().trim()
        // Non-numeric height text keeps the previous height.
        user.height = height.text.toString().toIntOrNull() ?: user.height
        user.gender = if (male.isChecked) 1 else 0
        // parse throws on bad text, so runCatching turns that into null and the old birthday is
        // kept. For example, "abc" keeps it.
        user.birthday = runCatching { SimpleDateFormat(DateUtils.DATE_FORMAT, Locale.US).parse(birthday.text.toString().trim()) }.getOrNull() ?: user.birthday
        // The avatar gets avatarPath as it is, which is "" when nothing was picked on this screen.
        user.avatar = avatarPath
        // categoryType 1 goes through the baby presenter; every other value goes through
        // UserInfoPresenter2.
        if (user.categoryType == 1) babyPresenter.saveUser(user)
        else presenter.submitUser(user, SystemConfigHelper.getString("unit_height", "cm", 0L))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != PICK_AVATAR || resultCode != Activity.RESULT_OK || uri == null) return
        // A file URI is used by its path; any other scheme is copied into cacheDir under a
        // timestamped name.
        avatarPath = if (uri.scheme == "file") uri.path ?: "" else {
            val copy = File(cacheDir, "avatar_${System.currentTimeMillis()}.jpg")
            contentResolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } }
            copy.absolutePath
        }
        // The button shows the picked file's name.
        avatar.text = File(avatarPath).name
    }

    /**
     * This UserView callback has nothing to refresh on this screen.
     */
    override fun refreshDeviceInfo() {}

    /**
     * When the presenter reports the session is missing, the login screen opens.
     */
    override fun onLoginRequired() {
        startActivity(Intent(this, LoginActivity::class.java))
    }

    companion object {
        private const val EXTRA_TYPE = "extra_type"
        private const val PICK_AVATAR = 7

        /** [type] 0: the current user's profile; 1: a new user. */
        @JvmStatic
        fun newIntent(context: Context, type: Int): Intent = Intent(context, UserEditActivity::class.java).putExtra(EXTRA_TYPE, type)
    }
}
