/*
 * Buffers timestamped Fitbit debug lines, spills them to a file in the app's files directory, and
 * uploads the file on demand. onMessage formats each line on the io scheduler and appends it under
 * the FitbitDebugLogger monitor, flushing past 2000 characters. onEvent flushes, uploads the file
 * through ImageUploader, posts the returned URL to errorsFilePath, and on success deletes the file
 * if nothing was added meanwhile. Unlike the BLE logger it has no preference gate, no listener and
 * no dedicated thread.
 */
package com.torravel.foreign.base

import android.os.Build
import android.text.TextUtils
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.base.ui.ApiResult
import app.debug.log.LogSink
import app.debug.log.Logger
import app.measure.UserRepository
import app.net.json.ApiJsonHelper
import app.storage.files.FileUtils
import app.util.date.DateUtils
import com.google.gson.Gson
import com.torravel.foreign.user.model.UserManager
import com.torravel.health.other.image.ImageUploader
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

object FitbitDebugLogger : LogSink {

    val errorsFilePath = ApiConfig.apiV2Url + "commons/save_errors.json"

    private val apiClient: ApiClient by lazy {
        ApiClient.getInstance()
    }

    /**
     * StringBuilder is not thread-safe; every access goes through the FitbitDebugLogger monitor,
     * taken by flushLog and by the synchronized block in onMessage.
     */
    private val logBuffer = StringBuilder(2100)

    private val logFileName = "fitbit_debug_catalog.txt"

    private val uploadUrl = ApiConfig.serverUrl + "/"

    private val imageUploader: ImageUploader by lazy {
        ImageUploader("app-log")
    }

    private val deviceStore: UserRepository by lazy {
        UserRepository()
    }

    val logFilePath: String
        get() = (FileUtils.getFilesDirPath(BaseApplication.getInstance()) + logFileName)


    /**
     * Same naming rules as the BLE logger, with "-fitBit-log" as the marker. With no cached user,
     * for example, the name starts with "noUser-".
     */
    private fun buildLogFileName(): String {
        var userIdentify = ""
        if (UserManager.getCachedUser() != null) {
            userIdentify = UserManager.getCachedUser()!!.email
            if (TextUtils.isEmpty(userIdentify)) {
                userIdentify = UserManager.getCachedUser()!!.nickName
            }
        }
        if (TextUtils.isEmpty(userIdentify)) {
            userIdentify = "noUser"
        }
        userIdentify += "-" + ApiConfig.appName + "-fitBit-log"
        userIdentify += "-" + Build.MODEL
        userIdentify += "-" + DateUtils.format(Date(), DateUtils.DATE_TIME_PATTERN)
        userIdentify += ".txt"
        return userIdentify
    }

    /**
     * Holds the object monitor, so a flush cannot overlap an append or the delete check in
     * onEvent.
     */
    @Synchronized
    fun flushLog() {
        val logFile = File(logFilePath)
        if (!logFile.exists()) logFile.createNewFile()
        FileUtils.appendText(logFilePath, logBuffer.toString())
        try {
            // Clears the buffer only after its text has been written, still under the monitor.
            logBuffer.delete(0, logBuffer.length)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onMessage(log: String) {
        // Each call builds its own chain on the io pool, so lines from calls made close together
        // may reach the buffer in a different order. The timestamp records when the io thread maps
        // the line.
        Observable.just(log)
                .observeOn(Schedulers.io())
                .map {
                    DateUtils.format(Date(), "yy-MM-dd_HH:mm:ss_SSS") + " \t" + it + "\n"
                }
                .doOnNext {
                    // Inside the lambda, this is FitbitDebugLogger, the same monitor flushLog
                    // holds, so the append and the nested flush can run without deadlock.
                    synchronized(this) {
                        logBuffer.append(it)
                        if (logBuffer.length > 2000) {
                            flushLog()
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .doOnError {
                    it.printStackTrace()
                }
                .subscribe()
    }

    /**
     * Runs whenever called with a current user; no preference check happens here.
     */
    override fun onEvent() {
        val user = deviceStore.currentUser
        if (user != null) {
            val user_id = user.userId
            val email = user.email
            val appearAt = DateUtils.format(Date(), DateUtils.DATE_TIME_PATTERN)

            // Flushes first so the uploaded file contains every buffered line.
            flushLog()
            imageUploader.setUploadUrl(uploadUrl)
            imageUploader.setFileName(buildLogFileName())
            imageUploader.setFile(File(logFilePath))
            // If this returns, the flushed file stays on disk for a later attempt.
            if (imageUploader.getToken().length < 50) {
                return
            }
            // Length is captured before the upload so the check after success can tell whether
            // lines were added.
            val uploadedLength = File(logFilePath).length()
            // The flatMap, including the blocking postRequest, runs on an io thread.
            imageUploader.upload().observeOn(Schedulers.io())
                    .flatMap {
                        val list = ArrayList<HashMap<String, String>>()
                        val map = HashMap<String, String>()

                        map.put("user_Id", user_id.toString())
                        map["email"] = email
                        map["error_appear_at"] = appearAt
                        // Only spaces are encoded; the rest of the URL is used as returned.
                        map["file_url"] = it.replace(" ", "%20")

                        list.add(map)
                        val json = Gson().toJson(list)

                        Observable.create<ApiResult> { osc ->
                            val req = RequestParams()
                            req.put("errors_json", json)
                            val jsonObject = apiClient.postRequest(errorsFilePath, req)
                            val result = ApiJsonHelper.fromJson(jsonObject, ApiResult::class.java)
                            osc?.apply {
                                onNext(result)
                                onCompleted()
                            }
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        Logger.logDebug("he", "上传fitbit调试成功")
                        val logFile = File(logFilePath)
                        // After success the file is deleted unless lines were added during the
                        // upload; then it is kept for the next upload.
                        synchronized(FitbitDebugLogger) {
                            if (logFile.length() == uploadedLength) logFile.delete()
                        }
                    }
                    .subscribe({
                        // Success is logged again here, after doOnNext has already logged it and
                        // checked the file.
                        Logger.logDebug("he", "上传fitbit调试成功")
                    }, {
                        // On failure nothing is deleted, so the whole file is sent again on the
                        // next call.
                        Logger.logDebug("he", "上传fitbit调试出错")
                    })
        }
    }
}
