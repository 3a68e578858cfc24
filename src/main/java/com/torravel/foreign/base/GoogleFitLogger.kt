/*
 * Collects log lines from onMessage, stamps each with the time on a dedicated looper thread, and
 * holds them in an in-memory buffer that is passed to FileUtils.appendText once it grows past 2000
 * characters. onEvent writes out whatever is left and uploads the file with ImageUploader. It then
 * posts the returned URL, with the user's id and email and the current time, as JSON to the
 * save_errors endpoint. Both entry points do nothing until the looper thread has set logScheduler,
 * and logBuffer serves as the lock for flushing and for deleting the file.
 */
package com.torravel.foreign.base

import rx.android.schedulers.AndroidSchedulers
import rx.Observable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.measure.UserRepository
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.net.json.ApiJsonHelper
import app.util.date.DateUtils
import app.storage.files.FileUtils
import app.debug.log.LogSink
import app.debug.log.Logger
import app.base.ui.ApiResult
import com.google.gson.Gson
import com.torravel.foreign.user.model.UserManager
import com.torravel.health.other.image.ImageUploader
import java.io.File
import java.util.Date

object GoogleFitLogger : LogSink {

    private val saveErrorsPath = ApiConfig.apiV2Url + "commons/save_errors.json"

    private val cache by lazy {
        ApiClient.getInstance()
    }

    init {
        // The thread's loop never ends, so work scheduled on logScheduler always runs on this one
        // thread.
        object : Thread("ble-logger") {
            override fun run() {
                Looper.prepare()
                val mLooper = Looper.myLooper()
                logScheduler = AndroidSchedulers.from(Handler(mLooper).looper)
                Looper.loop()
            }
        }.start()
    }

    /**
     * Uses the email, else the nickname, else "noUser", followed by the app name, device model and
     * formatted date.
     */
    private fun buildLogFileName(): String {
        var user = ""
        if (UserManager.getCachedUser() != null) {
            user = UserManager.getCachedUser()!!.email
            if (TextUtils.isEmpty(user)) {
                user = UserManager.getCachedUser()!!.nickName
            }
        }
        user = if (!TextUtils.isEmpty(user)) user else "noUser"
        return "$user-${ApiConfig.appName}-google-fit-log-${Build.MODEL}-${DateUtils.formatDate(Date(), DateUtils.DEFAULT_FORMAT)}.txt"
    }

    fun getSaveErrorsPath(): String {
        return saveErrorsPath
    }

    fun flushLogBuffer() {
        // The lock makes writing and clearing one step, so a concurrent flush or the delete in
        // onEvent cannot slip in between.
        synchronized(logBuffer) {
            val logFile = File(getLogFilePath())
            if (!logFile.exists()) {
                logFile.createNewFile()
            }
            FileUtils.appendText(getLogFilePath(), logBuffer.toString())
            logBuffer.delete(0, logBuffer.length)
        }
    }

    private var logScheduler: rx.Scheduler? = null

    /**
     * The starting capacity sits above the 2000-character flush threshold, so the buffer usually
     * flushes before it has to grow.
     */
    private val logBuffer = StringBuffer(2100)

    private val catalogFileName = "googlefit_debug_catalog.txt"

    fun getLogFilePath(): String {
        return FileUtils.getFilesDirPath(BaseApplication.getContext()) + catalogFileName
    }

    override fun onMessage(log: String) {
        val scheduler = logScheduler ?: return
        Observable
            .just(log)
            .observeOn(scheduler)
            .map {
                // Each entry is a millisecond timestamp, a tab, the message and a newline.
                val item = "${DateUtils.formatDate(Date(), "yy-MM-dd_HH:mm:ss_SSS")} \t$it\n"
                item
            }.doOnNext {
                logBuffer.append(it)
                // A 30-character entry added at 1990 characters makes 2020 and triggers a flush;
                // at exactly 2000 the buffer waits for the next entry.
                if (logBuffer.length > 2000) {
                    flushLogBuffer()
                }
            }
            .subscribeOn(scheduler)
            .doOnError {
                it.printStackTrace()
            }
            .subscribe()
    }

    override fun onEvent() {
        val scheduler = logScheduler ?: return
        val user = fitReporter.getCurrentUser() ?: return
        val uid = user.userId
        val email = user.email
        val appear_at = DateUtils.formatDate(Date(), DateUtils.DEFAULT_FORMAT)

        // 将剩余的buffer刷下去
        flushLogBuffer()

        imageUploader.setUploadUrl(uploadUrl)
        imageUploader.setFileName(buildLogFileName())
        imageUploader.setFile(File(getLogFilePath()))

        // file must be at least 50 bytes
        if (imageUploader.getFile().length() < 50) {
            // A short file is kept, and later lines are added to it.
            return
        }

        // This length is captured before the upload and compared after it to see whether lines
        // arrived in the meantime.
        val uploadedLength = File(getLogFilePath()).length()
        imageUploader
            .upload()
            .observeOn(scheduler)
            .flatMap {
                // The single map is wrapped in a list, so the JSON is an array holding one object.
                val parameterMap = arrayListOf<Map<String, String>>(hashMapOf("user_Id" to uid.toString(),
                    "email" to email,
                    "error_appear_at" to appear_at,
                    "file_url" to it.replace(" ", "%20")))
                val errorData = Gson().toJson(parameterMap)

                Observable.create<ApiResult> { subscriber ->
                    val requestParams = RequestParams()
                    requestParams.put("errors_json", errorData)
                    // The request blocks the logger thread, so new messages wait in its queue
                    // until it returns.
                    val json = cache.postRequest(getSaveErrorsPath(), requestParams)
                    val result = ApiJsonHelper.fromJson<ApiResult>(json, ApiResult::class.java)
                    if (subscriber != null) {
                        subscriber.onNext(result)
                        subscriber.onCompleted()
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread()).
            doOnNext {
                Logger.logDebug("he", "上传fitbit调试成功")
                // kept when lines were added during the upload, for the next upload
                synchronized(logBuffer) {
                    // If the file grew, it is kept in full, and the next upload also resends the
                    // lines already sent.
                    File(getLogFilePath()).let { if (it.length() == uploadedLength) it.delete() } // 删除log
                }
            }
            .subscribe(
                {
                    Logger.logDebug("he", "上传GoogleFit调试成功")
                },
                {
                    // A failure in the upload, the request or the parsing ends here and leaves the
                    // file in place.
                    Logger.logDebug("he", "上传GoogleFit调试失败")
                }
            )
    }

    private val imageUploader by lazy {
        ImageUploader("app-log")
    }

    private val uploadUrl = ApiConfig.serverUrl + "/"

    private val fitReporter by lazy {
        UserRepository()
    }
}
