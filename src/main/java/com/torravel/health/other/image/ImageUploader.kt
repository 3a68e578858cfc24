package com.torravel.health.other.image

import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File

/**
 * Uploads one file (a debug log, an avatar, a growth record's photo) into a storage [bucket] with the
 * upload token the app server hands out; the upload answers the stored file's key, emitted as the file's URL.
 */
class ImageUploader(private val bucket: String) {
    private var uploadUrl = ""
    private var fileName = ""
    private var file: File? = null

    fun setUploadUrl(url: String) {
        uploadUrl = url
    }

    fun setFileName(name: String) {
        fileName = name
    }

    fun setFile(file: File) {
        this.file = file
    }

    /** The local path of the file; its name becomes the stored key. */
    fun setPath(path: String) {
        fileName = File(path).name
        file = File(path)
    }

    fun getFile(): File = file ?: File("")

    /** The upload token from the app server (api/api/get_qiniu_uptoken.json); "" when none is given. */
    fun getToken(): String = try {
        val json = ApiClient.getInstance().getRequest(ApiConfig.serverUrl + "/api/api/get_qiniu_uptoken.json", RequestParams())
        json?.get("uptoken")?.asString ?: ""
    } catch (e: Exception) {
        ""
    }

    /**
     * Puts the file into the storage through the Qiniu SDK (host ApiConfig.qiniuUploadHost) under its
     * name, with the app server's token, off the main thread; emits [uploadUrl] + the stored key.
     */
    fun upload(): Observable<String> = Observable.create<String> { subscriber ->
        try {
            val config = Configuration.Builder().zone(FixedZone(arrayOf(ApiConfig.qiniuUploadHost))).useHttps(false).build()
            val info = UploadManager(config).syncPut(getFile(), fileName, getToken(), null)
            if (!info.isOK) throw IllegalStateException("upload failed: " + info.error)
            val key = info.response?.optString("key").takeUnless { it.isNullOrEmpty() } ?: fileName
            subscriber.onNext(uploadUrl + key)
            subscriber.onCompleted()
        } catch (e: Exception) {
            subscriber.onError(e)
        }
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
