// Stand-in for Fast Android Networking (not served by any registry here): multipart uploads handed
// to OkHttp, with the listeners called on the main thread.
package com.androidnetworking

import android.os.Handler
import android.os.Looper
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.interfaces.UploadProgressListener
import java.io.File
import java.io.IOException
import java.net.URLConnection
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

object AndroidNetworking {
    internal val client = OkHttpClient()

    fun upload(url: String): MultiPartBuilder = MultiPartBuilder(url)

    class MultiPartBuilder(private val url: String) {
        private val body = MultipartBody.Builder().setType(MultipartBody.FORM)

        fun addMultipartFileList(key: String, files: List<File>): MultiPartBuilder {
            for (file in files) {
                val type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
                body.addFormDataPart(key, file.name, file.asRequestBody(type.toMediaTypeOrNull()))
            }
            return this
        }

        fun addMultipartParameter(key: String, value: String): MultiPartBuilder {
            body.addFormDataPart(key, value)
            return this
        }

        // setPriority ignores its argument in this stub. In Fast Android Networking, the priority
        // orders the request among those waiting to run.
        fun setPriority(priority: Priority): MultiPartBuilder = this

        fun build(): ANRequest = ANRequest(Request.Builder().url(url).post(body.build()).build())
    }

    class ANRequest(private val request: Request) {
        private var progressListener: UploadProgressListener? = null
        private val main = Handler(Looper.getMainLooper())

        fun setUploadProgressListener(listener: UploadProgressListener): ANRequest {
            progressListener = listener
            return this
        }

        fun getAsJSONObject(listener: JSONObjectRequestListener) {
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { listener.onError(ANError(e.message, e)) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val length = request.body!!.contentLength()
                    val text = response.use { it.body!!.string() }
                    main.post {
                        // Progress is reported once, after the response, with both counts equal to
                        // the body length. The library instead reports it repeatedly while the
                        // body is being sent.
                        progressListener?.onProgress(length, length)
                        if (!response.isSuccessful) {
                            listener.onError(ANError(response.message, null, response.code))
                        } else {
                            try {
                                listener.onResponse(JSONObject(text))
                            } catch (e: JSONException) {
                                listener.onError(ANError(e.message, e, response.code))
                            }
                        }
                    }
                }
            })
        }
    }
}
