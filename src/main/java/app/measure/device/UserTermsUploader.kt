/*
 * Sends every user-terms record not yet reported to the server in one JSON array. uploadTerms
 * reads the pending records from UserTermsManager and maps each one to a small parameter map. It
 * then serializes the list with Gson and posts it through a lazily created UserService, and
 * UploadCallback receives the result.
 */
package app.measure.device

import app.model.UserTermsEntity
import app.measure.UserTermsManager
import app.network.service.UserService
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.torravel.foreign.base.DefaultSubscriber

object UserTermsUploader {
    private val service by lazy {
        UserService()
    }

    /**
     * 上传所有未上报的协议记录
     */
    fun uploadTerms() {
        var unuploadedTerms = UserTermsManager.getUnuploadedTerms()
        // A null result or an empty list sends no request.
        unuploadedTerms?.let {
            val dataList = ArrayList<Map<String, Any>>()
            for (userTermsEntity in it) {
                val params = userTermsEntity.toParams()
                dataList.add(params)
            }
            if (dataList.size > 0) {
                val gson = GsonBuilder().create()
                val json = gson.toJson(dataList)
                postJson(json)
            }
        }
    }

    private fun UserTermsEntity.toParams():Map<String, Any> {
        return hashMapOf<String, Any>().apply {
            // Agreement is sent as 1 or 0, and user_id is sent as a string.
            put("agree_flag",if(is_agree) 1 else 0)
            // Divided by 1000 before sending, so with an integer type a millisecond value of
            // 1700000000123 is sent as 1700000000.
            put("timestamp",timestamp/1000)
            put("user_id",user_id.toString())
        }
    }

    private fun postJson(json:String){
        service.confirmThirdParty(json)
                .subscribe(UploadCallback())
    }

    /**
     * Both overrides only defer to DefaultSubscriber and do nothing more with the response or
     * error.
     */
    class UploadCallback : DefaultSubscriber<JsonObject?>() {
        override fun onError(e: Throwable) {
            super.onError(e)

        }

        override fun onNext(t: JsonObject?) {
            super.onNext(t)

        }
    }
}
