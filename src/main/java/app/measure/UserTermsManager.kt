/*
 * Stores per-user terms-agreement records through the greenDAO UserTermsDao and answers whether
 * the local user has agreed. Each record carries an agreement flag, a timestamp and an upload
 * status. Status 0 marks pending rows, which getUnuploadedTerms returns and markPendingAsUploaded
 * switches to 1.
 */
package app.measure

import app.database.DbHelper
import app.model.UserTermsEntity
import com.torravel.foreign.domain.user.dao.UserTermsDao

/**
 * <p>描述：body用户同意条款信息相关manager
 * 功能：用户同意条款信息存读删
 */
object UserTermsManager {

    val userTermsDao: UserTermsDao by lazy {
        DbHelper.daoSession.userTermsDao
    }

    val userSession: UserRepository by lazy { UserRepository() }

    /**
     * Builds a fresh entity stamped with the current time; the readers below look only at the
     * newest record per user by timestamp.
     */
    fun saveUserTerms(userId: Long, isAgree: Boolean, uploadStatus: Int) {
        userTermsDao.insertOrReplace(UserTermsEntity().let {
            it.userId = userId
            it.is_agree = isAgree
            it.timeStamp = System.currentTimeMillis()
            it.uploadStatus = uploadStatus
            it
        })
    }

    fun isTermsAgreed(): Boolean {
        val user = userSession.getLocalUser() ?: return false

        // Only the newest record counts: with rows at time 100 (not agreed) and 200 (agreed), the
        // result is true; no local user or no rows gives false.
        val userTerms = userTermsDao.queryBuilder()
                .where(UserTermsDao.Properties.User_id.eq(
                        user.userId))
                .orderDesc(UserTermsDao.Properties.TimeStamp)
                .limit(1)
                .build()
                .unique() ?: return false
        return userTerms.is_agree
    }

    fun getUnuploadedTerms(): List<UserTermsEntity>? =
            userTermsDao.queryBuilder().where(UserTermsDao.Properties.Upload_status.eq(0)).build().list()

    fun markPendingAsUploaded() = (userTermsDao.queryBuilder()
            .where(UserTermsDao.Properties.Upload_status.eq(0))
            .build().list() ?: emptyList()).forEach {
        // Each row is updated in its own updateInTx call rather than in one batch.
        it.uploadStatus = 1
        userTermsDao.updateInTx(it)
    }

    fun updateUserTerms(userId: Long, isAgree: Boolean) {
        var userTerms = userTermsDao.queryBuilder()
                .where(UserTermsDao.Properties.User_id.eq(userId))
                .orderDesc(UserTermsDao.Properties.TimeStamp)
                .limit(1)
                .build().unique()
        // A missing record is created already marked uploaded (1); an existing newest record only
        // has its flag changed, keeping its timestamp and upload status.
        if (userTerms == null) {
            userTerms = UserTermsEntity()
            userTerms.userId = userId
            userTerms.is_agree = isAgree
            userTerms.timeStamp = System.currentTimeMillis()
            userTerms.uploadStatus = 1
            userTermsDao.insertOrReplace(userTerms)
        } else {
            userTerms.is_agree = isAgree
            userTermsDao.update(userTerms)
        }
    }

    /**
     * 删除用户条款信息
     */
    fun deleteUserTerms() {
        val user = userSession.getLocalUser() ?: return

        val userTerms = userTermsDao.queryBuilder().where(UserTermsDao.Properties.User_id.eq(
                user.userId)).build().list() ?: return

        userTerms.forEach { userTermsDao.delete(it) }
    }
}
