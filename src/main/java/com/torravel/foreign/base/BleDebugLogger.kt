/*
 * Collects timestamped BLE debug lines in memory, spills them to a file in the app's files
 * directory, and uploads that file on request. writeLog and onMessage hand each line to a
 * LogSubscriber on a scheduler built over a dedicated looper thread; the subscriber appends to
 * logBuffer and calls flushLog once the buffer passes 2000 characters. onEvent runs only when the
 * "key_ble_debug_enable" preference is on and a current user exists. It flushes, uploads the file
 * through ImageUploader, and posts the returned URL to errorsFilePath. On success it deletes the
 * file if it is unchanged and notifies the listener.
 */
package com.torravel.foreign.base

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.base.ui.ApiResult
import app.ble.log.LogWriter
import app.config.prefs.ConfigPreferences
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
import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

object BleDebugLogger : LogSink, LogWriter {

    /**
     * Endpoint URL that receives the JSON record pointing at the uploaded file; it is not a local
     * path.
     */
    val errorsFilePath = ApiConfig.apiV2Url + "commons/save_errors.json"

    private val apiClient: ApiClient by lazy {
        ApiClient.getInstance()
    }

    /**
     * Capacity 2100 sits just above the 2000-character flush threshold, so the buffer usually
     * spills before it has to grow; it is read and cleared under its own lock in flushLog.
     */
    private val logBuffer = StringBuffer(2100)

    private val logFileName = "ble_debug_catalog.txt"

    private val uploadUrl = ApiConfig.serverUrl + "/"

    private val imageUploader: ImageUploader by lazy {
        ImageUploader("app-log")
    }

    private val deviceStore: UserRepository by lazy {
        UserRepository()
    }

    /**
     * Holds a single listener, replaced on each setListener call; it is called on the main thread
     * only after a successful upload.
     */
    private var listener: UploadListener? = null

    /**
     * Recomputed on every access from the application's files directory, so flushLog, the uploader
     * and the delete check all address the same file.
     */
    val logFilePath: String
        get() = (FileUtils.getFilesDirPath(BaseApplication.getInstance()) + logFileName)

    /**
     * Stays null until the looper thread starts; onMessage and onEvent return without doing
     * anything while it is null, so early messages are dropped.
     */
    private var scheduler: Scheduler? = null

    init {
        // Dedicated looper thread; its scheduler serialises log writes and uploads.
        object : Thread("ble-logger") {
            override fun run() {
                Looper.prepare()
                val looper = Looper.myLooper()
                scheduler = AndroidSchedulers.from(Handler(looper).looper)
                // Blocks for the life of the thread so the looper keeps running work posted
                // through scheduler.
                Looper.loop()
            }
        }.start()
    }

    interface UploadListener {
        fun onUploadComplete()
    }

    /**
     * Builds the remote name from the cached user's email, then nickname, then "noUser". For
     * example, a user with an empty email and nickname "kim" gives
     * "kim-<appName>-log-<model>-<timestamp>.txt".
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
        userIdentify += "-" + ApiConfig.appName + "-log"
        userIdentify += "-" + Build.MODEL
        userIdentify += "-" + DateUtils.format(Date(), DateUtils.DATE_TIME_PATTERN)
        userIdentify += ".txt"
        return userIdentify
    }

    /**
     * Holds the BleDebugLogger monitor, the same lock taken around the delete in onEvent, so a
     * flush cannot land between the length check and the delete.
     */
    @Synchronized
    fun flushLog() {
        val logFile = File(logFilePath)
        // Creates the file even when the buffer is empty, so onEvent always has a file to hand to
        // the uploader.
        if (!logFile.exists()) logFile.createNewFile()
        // Snapshot and clear happen under the buffer's lock so nothing appended in between is
        // lost.
        val text = synchronized(logBuffer) { logBuffer.toString().also { logBuffer.setLength(0) } }
        FileUtils.appendText(logFilePath, text)
    }

    fun setListener(listener: UploadListener) {
        this.listener = listener
    }

    /**
     * Null messages are dropped; all others share onMessage's path and buffer.
     */
    override fun writeLog(message: String?) {
        message?.apply { onMessage(message) }
    }

    override fun onMessage(log: String) {
        val scheduler = scheduler ?: return
        // The timestamp is taken inside create, so it records when the looper thread handles the
        // line, not when onMessage was called. Format is two-digit year through milliseconds, then
        // a tab, the message and a newline.
        Observable.create<String> {
            it.onNext(
                    DateUtils.format(Date(), "yy-MM-dd_HH:mm:ss_SSS") + " \t" + log + "\n"

            )
        }.subscribeOn(scheduler)
                .subscribe(LogSubscriber())
    }

    override fun onEvent() {
        val scheduler = scheduler ?: return

        // Defaults to false, so nothing is uploaded unless the preference has been turned on.
        if (!ConfigPreferences.getCachedInstance().getBoolean("key_ble_debug_enable", false)) {
            return
        }

        val user = deviceStore.currentUser
        if (user != null) {
            val user_id = user.userId
            val email = user.email
            // Recorded before the upload starts, so the reported time is when onEvent ran.
            val appearAt = DateUtils.format(Date(), DateUtils.DATE_TIME_PATTERN)

            // Flushes first so the uploaded file contains everything buffered so far.
            flushLog()

            imageUploader.setUploadUrl(uploadUrl)
            imageUploader.setFileName(buildLogFileName())
            imageUploader.setFile(File(logFilePath))
            // If this returns, the log has already been flushed and the file stays on disk for a
            // later call.
            if (imageUploader.getToken().length < 50) {
                return
            }
            // Length is taken after the flush and before the upload; the check after success
            // compares against it.
            val uploadedLength = File(logFilePath).length()
            // Moves the flatMap, including the blocking postRequest, onto the logger thread, so it
            // is serialised with log writes.
            imageUploader.upload().observeOn(scheduler)
                    .flatMap {
                        val list = ArrayList<HashMap<String, String>>()
                        val map = HashMap<String, String>()

                        map.put("user_Id", user_id.toString())
                        map["email"] = email
                        map["error_appear_at"] = appearAt
                        // Only spaces are percent-encoded; other characters in the returned URL
                        // pass through unchanged.
                        map["file_url"] = it.replace(" ", "%20")

                        list.add(map)
                        // Serialises a one-element JSON array holding the single record.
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
                        Logger.logDebug("he", "上传蓝牙调试成功")
                        // After success the file is deleted unless lines were added during the
                        // upload; then it is kept for the next upload.
                        val logFile = File(logFilePath)
                        synchronized(BleDebugLogger) {
                            // Example: 4096 bytes uploaded and the file now holds 4300 bytes, so
                            // it is kept and the next upload sends it again from the start.
                            if (logFile.length() == uploadedLength) logFile.delete()
                        }
                        listener?.onUploadComplete()
                    }
                    .subscribe({
                    }, {
                        // Failures are only logged; the file is left in place and the listener is
                        // not called.
                        Logger.logDebug("he", "上传蓝牙调试失败：" + it.localizedMessage)
                    })
        }
    }

    /**
     * A new instance handles each message on the logger thread. Example: a buffer at 1990
     * characters plus a 30-character line reaches 2020, which is over 2000, so it is flushed.
     * Errors fall through to DefaultSubscriber with showHint false and are only logged.
     */
    private class LogSubscriber : DefaultSubscriber<String>() {
        override fun onNext(message: String) {
            message?.apply {
                logBuffer.append(message)
                if (logBuffer.length > 2000) {
                    flushLog()
                }
            }
        }
    }
}
