package app.network.service

import app.api.client.RequestParams
import app.util.param.ParamHelper
import app.measure.UserRepository
import app.net.schedule.RxSchedulingBase
import app.retrieve.RetrieveData
import app.systemconfig.SystemConfigHelper
import app.user.convert.UserConverter
import com.google.gson.JsonObject
import com.torravel.foreign.domain.user.bean.UserGoalBean
import com.torravel.foreign.user.model.UserModel
import h.e_2
import h.n.o

/**
 * Wraps UserRepository calls with applySchedulers and passes user results through
 * userModelMapper.transform.
 */
class UserDataRepository : RxSchedulingBase() {
    private val userRepository = UserRepository()
    val userModelMapper = UserConverter()

    fun editUser(userModel: UserModel): e_2<UserModel> {
        val params = userModelMapper.toUpdateParams(userModel)
        return applySchedulers(userRepository.editorUser(params, userModel.avatar)
                .d { userModelMapper.transform(it) })
    }

    /**
     * Reads local data only, with no scheduling; the result is nullable.
     */
    fun loadUser(id: Long): UserModel? {
        val userData = userRepository.getUserById(id)
        return userModelMapper.transform(userData)
    }

    fun setGoalWeight(bean: UserGoalBean): e_2<UserModel> {
        return applySchedulers(userRepository.setGoalWeight(bean)
                .d { userModelMapper.transform(it) })
    }

    fun editBaby(userModel: UserModel): e_2<UserModel> {
        val params = userModelMapper.toAccountParams(userModel)
        return applySchedulers(userRepository.editorBaby(params, userModel.avatar)
                .d { userModelMapper.transform(it) })
    }

    /**
     * The result is Boolean: NonNullPredicate yields true exactly when the server body is a
     * non-null JsonObject.
     */
    fun modifyPassword(oldPwd: String, newPwd: String): e_2<Boolean> {
        return applySchedulers(userRepository.modifyPwd(oldPwd, newPwd)
                .d(NonNullPredicate.NON_NULL))
    }

    fun register(userModel: UserModel, password: String): e_2<UserModel> {
        val updateParams = userModelMapper.toUpdateParams(userModel)
        // The password goes through ParamHelper.putPassword rather than a plain put, as it does in
        // retrieveUser.
        ParamHelper.putPassword(updateParams, password, null)
        // b_user_id is sent only when a user with this id is already stored locally.
        if (loadUser(userModel.id) != null) {
            updateParams.put("b_user_id", userModel.id)
        }
        return applySchedulers(userRepository.createUser(updateParams)
                .d { userModelMapper.transform(it) })
    }

    fun add(name: String): e_2<*> {
        return applySchedulers(userRepository.doAdd(name))
    }

    /**
     * type 0 sends only the given datas. Any other type adds the stored email and account name,
     * and type 3 also adds gender, birthday, height and weight. Missing config keys are sent as
     * empty strings.
     */
    fun retrieveUser(type: Int, datas: List<RetrieveData>): e_2<JsonObject> {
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
            // An entry named "password" is handled by ParamHelper instead of being sent as is.
            if ("password" == name) {
                ParamHelper.putPassword(params, value, null)
            } else {
                params.put(name, value)
            }
        }

        return applySchedulers(userRepository.doRetrieve(params))
    }

    /**
     * true for any non-null JsonObject, whatever its content.
     */
    private class NonNullPredicate : o<JsonObject?, Boolean> {
        override fun call(jsonObject: JsonObject?): Boolean {
            return jsonObject != null
        }

        companion object {
            val NON_NULL = NonNullPredicate()
        }
    }
}
