/*
 * Builds one Retrofit client the first time it is asked for and hands out ApiInterface proxies
 * from it. Every screen therefore shares one OkHttp client with 60-second connect, read and write
 * timeouts, Gson conversion of bodies, and callbacks that are posted back to the main looper.
 */
package com.evvabex.cashcounter.main.network

import android.os.Handler
import android.os.Looper
import com.evvabex.cashcounter.main.util.Config
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit client for the app, pointed at Config().BASE_URL, answering on the main thread.
 */
class ApiClientConnection private constructor() {

    /**
     * The callback executor posts each callback to a Handler on the main looper, so onResponse and
     * onFailure in the fragments may touch views directly.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(Config().BASE_URL)
        .client(
            OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()

    /**
     * Returns a new proxy on each call, but all of them are backed by the single Retrofit instance
     * above.
     */
    fun createApiInterface(): ApiInterface = retrofit.create(ApiInterface::class.java)

    companion object {
        private var instance: ApiClientConnection? = null

        // @Synchronized makes the null check and the creation one step, so two threads cannot each
        // build a client.
        @Synchronized
        fun getInstance(): ApiClientConnection {
            if (instance == null) instance = ApiClientConnection()
            return instance!!
        }
    }
}
