/*
 * Exposes user account operations as observables, each passed through
 * RxSchedulingBase.applySchedulers: editing users and babies, goal weight, password change,
 * registration, feedback posting and account validation. Several build RequestParams from a
 * UserModel with UserConverter, call the local UserRepository, and convert the reply back to a
 * UserModel. loadUser is the only synchronous call, and register uses it to decide whether to link
 * an existing local id.
 */
package app.network.service

import app.api.client.ApiClient
import app.api.client.RequestParams
import app.api.impl.FitbitApiImpl
import app.util.param.ParamHelper
import app.measure.UserRepository
import app.net.schedule.RxSchedulingBase
import app.retrieve.RetrieveData
import app.systemconfig.SystemConfigHelper
import app.user.convert.UserConverter
import com.google.gson.JsonObject
import com.torravel.foreign.domain.user.bean.UserGoalBean
import com.torravel.foreign.user.model.UserModel
import rx.Observable
import rx.functions.Func1

/**
 * Wraps UserRepository calls with applySchedulers and passes user results through
 * userModelMapper.toUserModel.
 */
class UserDataRepository : RxSchedulingBase() {
    private val userRepository = UserRepository()
    val userModelMapper = UserConverter()

    fun editUser(userModel: UserModel): Observable<UserModel> {
        val params = userModelMapper.toUpdateParams(userModel)
        return applySchedulers(userRepository.editorUser(params, userModel.avatar)
                .map { userModelMapper.toUserModel(it) })
    }

    fun loadUser(id: Long): UserModel? {
        val userData = userRepository.findUser(id)
        return userModelMapper.toUserModel(userData)
    }

    fun setGoalWeight(bean: UserGoalBean): Observable<UserModel> {
        return applySchedulers(userRepository.updateUserGoal(bean)
                .map { userModelMapper.toUserModel(it) })
    }

    fun editBaby(userModel: UserModel): Observable<UserModel> {
        val params = userModelMapper.toAccountParams(userModel)
        return applySchedulers(userRepository.editorBaby(params, userModel.avatar)
                .map { userModelMapper.toUserModel(it) })
    }

    /**
     * Emits true for a non-null reply and false for a null one, through the shared
     * NonNullPredicate.
     */
    fun modifyPassword(oldPwd: String, newPwd: String): Observable<Boolean> {
        return applySchedulers(userRepository.updateProfile(oldPwd, newPwd)
                .map(NonNullPredicate.NON_NULL))
    }

    /**
     * The password goes through ParamHelper.putPassword, the helper retrieveUser also uses for a
     * password entry; b_user_id is added only when loadUser finds a local record for userModel.id.
     */
    fun register(userModel: UserModel, password: String): Observable<UserModel> {
        val updateParams = userModelMapper.toUpdateParams(userModel)
        ParamHelper.putPassword(updateParams, password, null)
        if (loadUser(userModel.id) != null) {
            updateParams.put("b_user_id", userModel.id)
        }
        return applySchedulers(userRepository.createUser(updateParams)
                .map { userModelMapper.toUserModel(it) })
    }

    /**
     * Builds a new FitbitApiImpl on the shared ApiClient and passes name as postFeedback's first
     * argument, with the other two null.
     */
    fun add(name: String): Observable<*> {
        return applySchedulers(FitbitApiImpl(ApiClient.instance).postFeedback(name, null, null))
    }

    /**
     * Type 0 sends only the given datas; any other type adds the stored email and account name
     * first, and type 3 also adds gender, birthday, height and weight. For example, type 1 with
     * one entry password=p sends email, account_name and the password as set by putPassword.
     */
    fun retrieveUser(type: Int, datas: List<RetrieveData>): Observable<JsonObject> {
        val params = RequestParams()
        if (type != 0) {
            params.put("email", SystemConfigHelper.getString("key_user_email", ""))
            params.put("account_name", SystemConfigHelper.getString("key_user_name", ""))
            if (type == 3) {
                params.put("gender", SystemConfigHelper.getString("KEY_USER_GENDER", ""))
                params.put("birthday", SystemConfigHelper.getString("KEY_USER_BIRTHDAY", ""))
                params.put("height", SystemConfigHelper.getString("KEY_USER_HEIGHT", ""))
                params.put("weight", SystemConfigHelper.getString("KEY_USER_WEIGHT", ""))
            }
        }
        for (retrieveData in datas) {
            val name = retrieveData.name
            val value = retrieveData.value
            if ("password" == name) {
                ParamHelper.putPassword(params, value, null)
            } else {
                params.put(name, value)
            }
        }

        // Checked by users/validate_account.json, the account endpoint that takes an account's
        // data without a session and answers whether it matches.
        return applySchedulers(userRepository.updateRemoteUser(params))
    }

    /**
     * Maps a reply to a Boolean for modifyPassword; it keeps no state, so one shared instance in
     * NON_NULL serves every call.
     */
    private class NonNullPredicate : Func1<JsonObject?, Boolean> {
        override fun call(jsonObject: JsonObject?): Boolean {
            return jsonObject != null
        }

        companion object {
            val NON_NULL = NonNullPredicate()
        }
    }
}
