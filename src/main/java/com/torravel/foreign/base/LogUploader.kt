package com.torravel.foreign.base

import app.api.client.ApiConfig
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.torravel.health.other.image.ImageUploader
import java.io.File

/**
 * Uploads the Bluetooth log (BleDebugLogger's file) to Qiniu with the upload token of the app's server;
 * the host is ApiConfig.qiniuUploadHost. The handler hears the stored file's key.
 */
object LogUploader {

    fun upload(handler: UpCompletionHandler) {
        Thread {
            val token = ImageUploader("ble_log").getToken()
            val file = File(BleDebugLogger.logFilePath)
            if (!file.exists()) file.createNewFile()
            val config = Configuration.Builder().zone(FixedZone(arrayOf(ApiConfig.qiniuUploadHost))).useHttps(false).build()
            UploadManager(config).put(file, "ble_log_" + System.currentTimeMillis() + ".txt", token, handler, null)
        }.start()
    }

    fun deleteLogFile() {
        File(BleDebugLogger.logFilePath).delete()
    }
}
