/*
 * Keeps an in-memory cached user and master user, both filled lazily from the repository's current
 * user and converted to UserModel. loadUser fills both from the stored user and tags crash reports
 * with the login name. updateUser and clearCache change the cached values, and after clearCache
 * the next read loads again. Several getters use !! and throw when no user could be loaded.
 */
package com.torravel.foreign.user.model

import app.util3.CrashUtils
import app.database.DbHelper
import app.measure.UserRepository
import app.systemconfig.SystemConfigHelper
import app.debug.format.StringFormatter
import app.user.convert.UserConverter
import com.torravel.foreign.domain.user.dao.UserDao

object UserManager {
    /**
     * Public and separate from cachedUser; nothing in this object reads or writes it.
     */
    var currentUser: UserModel? = null

    private var cachedUser: UserModel? = null

    private val userDao: UserDao by lazy { DbHelper.daoSession.userDao }

    private val converter = UserConverter()

    private val service by lazy { UserRepository() }

    /**
     * Loads on first call; if the conversion yields null, each later call tries again.
     */
    fun getCachedUser(): UserModel? {
        if (cachedUser == null) {
            cachedUser = UserConverter().toUserModel(UserRepository().currentUser)
        }
        return cachedUser
    }

    private var masterUser: UserModel? = null
    fun getMasterUser(): UserModel? {
        if (masterUser == null) {
            masterUser = UserConverter().toUserModel(UserRepository().currentUser)
        }
        return masterUser
    }

    /**
     * Prefers the email when StringFormatter.isValid accepts it, otherwise uses the account name;
     * throws if no master user exists.
     */
    fun getLoginName(): String {
        val user = getMasterUser()!!
        return if (StringFormatter.isValid(user.email)) {
            user.email
        } else {
            user.accountName
        }
    }

    fun refreshMasterUser() {
        masterUser = UserConverter().toUserModel(UserRepository().currentUser)
    }

    fun reloadUser() {
        loadUser(false)
    }

    /**
     * True when the cached user and the master user share an id, as they do right after loadUser
     * sets both to the same model.
     */
    fun isMasterUser(): Boolean {
        return getCachedUser()!!.userId == getMasterUser()!!.userId
    }

    fun clearCache() {
        cachedUser = null
        masterUser = null
    }

    fun loadUser(forceReload: Boolean) {
        // With a local user but an empty session_key, returns without loading or changing
        // anything.
        if (service.hasLocalUser() && SystemConfigHelper.getString("session_key", "").isEmpty()) {
            return
        }
        if (forceReload || getCachedUser() == null) {
            cachedUser = converter.toUserModel(service.currentUser)
            // After a load, both caches hold the same object.
            masterUser = getCachedUser()
            if (getCachedUser() != null) {
                CrashUtils.setUserId(getLoginName())
            }
        }
    }

    //根据Id查找
    fun getUserById(id: Long) = converter.toUserModel(service.findUser(id))

    fun updateUser(userModel: UserModel) {
        // The master user is replaced only when the ids match; the cached user is always replaced.
        if (userModel.userId == getMasterUser()!!.userId) {
            masterUser = userModel
        }
        cachedUser = userModel
    }

    fun findUserById(id: Long) = converter.toUserModel(service.findUser(id))

}
