package com.torravel.health.other.image

import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import com.google.gson.JsonParser
import rx.Observable
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Uploads one file (a debug log) into a storage [bucket] with the upload token the app server hands
 * out; the upload answers the stored file's key, emitted as the file's URL.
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
     * Posts the file as multipart form data (token, key, file); emits [uploadUrl] + the stored key.
     * With no upload URL set (the avatars, the growth photos) it goes to the upload host (ApiConfig.qiniuUploadHost).
     */
    fun upload(): Observable<String> = Observable.create { subscriber ->
        try {
            val boundary = "----uploader" + System.currentTimeMillis()
            if (uploadUrl.isEmpty()) uploadUrl = "http://" + ApiConfig.qiniuUploadHost + "/"
            val connection = URL(uploadUrl).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            connection.outputStream.use { out ->
                fun field(name: String, value: String) =
                        out.write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n$value\r\n".toByteArray())
                field("token", getToken())
                field("key", fileName)
                field("bucket", bucket)
                out.write(("--$boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"$fileName\"\r\n" +
                        "Content-Type: application/octet-stream\r\n\r\n").toByteArray())
                out.write(getFile().readBytes())
                out.write("\r\n--$boundary--\r\n".toByteArray())
            }
            val code = connection.responseCode
            if (code !in 200..299) throw IllegalStateException("upload failed: HTTP $code")
            val body = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            val key = JsonParser.parseString(body).asJsonObject.get("key")?.asString ?: fileName
            subscriber.onNext(uploadUrl + key)
            subscriber.onCompleted()
        } catch (e: Exception) {
            subscriber.onError(e)
        }
    }
}
