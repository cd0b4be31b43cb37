/*
 * Lazily builds one Retrofit ApiService and hands that same instance to every caller of client.
 * The service is built from BASE_URL, an OkHttpClient carrying the timeout settings, Gson for
 * converting bodies, and a callback executor that posts each answer to the main looper.
 */
package com.appnext.softwareupdateapi.controller

import android.os.Handler
import android.os.Looper
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object APIClient {
    /**
     * Read only when client first builds the service, so changing it afterwards leaves the cached
     * service on the old URL.
     */
    var BASE_URL = System.getProperty("update.server.url", "https://updates.example/engine/")

    /**
     * 1500 seconds becomes 1,500,000 ms here; the read and write values are converted the same way
     * from 1000 seconds.
     */
    val CONNECTION_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(1500)
    val READ_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(1000)
    val WRITE_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(1000)

    private fun addHeader(builder: OkHttpClient.Builder) {
        builder.interceptors().add(Interceptor { chain ->
            val origin = chain.request()
            val request = origin.newBuilder().addHeader("Authorization", "").addHeader("userId", "").build()
            chain.proceed(request)
        })
    }

    private fun addLogging(builder: OkHttpClient.Builder) {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        // As a network interceptor at BODY level, it logs headers and full bodies as they go over
        // the wire.
        builder.networkInterceptors().add(httpLoggingInterceptor)
    }

    private fun addTimeout(builder: OkHttpClient.Builder) {
        builder.connectTimeout(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS).readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS).writeTimeout(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS).retryOnConnectionFailure(true)
    }

    /**
     * Each read builds a new client, and setUpRetrofitApiService is the only place that reads it.
     */
    private val okHttpClient: OkHttpClient
        get() {
            val builder = OkHttpClient.Builder()
            addTimeout(builder)
            return builder.build()
        }

    private fun setUpRetrofitApiService(): ApiService {
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            // Answers reach LiveData, so they come back on the main thread, as Retrofit does on
            // a device, also where it can't tell the host is Android.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(ApiService::class.java)
    }

    private var apiService: ApiService? = null

    val client: ApiService
        get() {
            if (apiService == null) {
                // The second check inside the lock stops a thread that waited here from building a
                // second service.
                synchronized(APIClient::class.java) {
                    if (apiService == null) {
                        apiService = setUpRetrofitApiService()
                    }
                }
            }
            return apiService!!
        }


}
