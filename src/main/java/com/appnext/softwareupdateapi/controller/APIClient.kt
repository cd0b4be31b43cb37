package com.appnext.softwareupdateapi.controller

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

object APIClient {
    /**
     * Retrofit needs this base URL to end in "/" so relative endpoint paths resolve under engine/.
     */
    private var BASE_URL = "https://updates.example/engine/"

    /**
     * 1500 s is 1,500,000 ms, or 25 minutes; read and write each allow 1000 s (1,000,000 ms).
     */
    val CONNECTION_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(1500)
    val READ_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(1000)
    val WRITE_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(1000)

    private fun addHeader(builder: OkHttpClient.Builder) {
        builder.e().add(Interceptor { chain ->
            val origin = chain.request()
            val request = origin.newBuilder().a("Authorization", "").a("userId", "").build()
            chain.proceed(request)
        })
    }

    private fun addLogging(builder: OkHttpClient.Builder) {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        httpLoggingInterceptor.d(HttpLoggingInterceptor.Level.BODY)
        builder.f().add(httpLoggingInterceptor)
    }

    private fun addTimeout(builder: OkHttpClient.Builder) {
        builder.d(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS).g(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS).i(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS).h(true)
    }

    private val okHttpClient: OkHttpClient
        get() {
            val builder = OkHttpClient.Builder()
            addTimeout(builder)
            return builder.build()
        }

    private fun setUpRetrofitApiService(): ApiService {
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .f(okHttpClient)
            .a(g7.a_2.f())
            .build()
            .create(ApiService::class.java)
    }

    private var apiService: ApiService? = null

    val client: ApiService
        get() {
            // The second check, under the class lock, keeps two racing first callers from both
            // building the service.
            if (apiService == null) {
                synchronized(APIClient::class.java) {
                    if (apiService == null) {
                        apiService = setUpRetrofitApiService()
                    }
                }
            }
            return apiService!!
        }


}
