/*
 * Builds the wallet Retrofit service lazily and only once. The first getService call creates an
 * OkHttpClient and a Gson converter, binds them to the HUB_WEB_URL base, and caches the resulting
 * proxy. Later callers get that cached proxy without locking.
 */
package com.velvirex.userapp.api

import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Singleton Retrofit client for the wallet API,
 * built on its own OkHttpClient.
 */
object HubMoneyApiClient {

    // Base URL of all wallet routes.
    const val HUB_WEB_URL = "https://wallet-hub.example/api/"

    @Volatile
    private var service: HubMoneyApi? = null

    @JvmStatic
    fun getService(): HubMoneyApi {
        // Double-checked locking. The outer read skips the lock once the service exists. The inner
        // read stops a second thread that waited on the lock from building another client.
        return service ?: synchronized(this) {
            service ?: run {
                // Connect, read and write each time out after 45 seconds, and failed connections
                // are retried.
                val client = OkHttpClient.Builder()
                    .connectTimeout(45, TimeUnit.SECONDS)
                    .readTimeout(45, TimeUnit.SECONDS)
                    .writeTimeout(45, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build()
                // The lenient Gson accepts loosely formed JSON replies. serializeNulls writes null
                // fields, such as an absent transfer pin, as explicit JSON nulls.
                val retrofit = Retrofit.Builder()
                    .baseUrl(HUB_WEB_URL)
                    .client(client)
                    .addConverterFactory(
                        GsonConverterFactory.create(
                            GsonBuilder()
                                .setLenient()
                                .serializeNulls()
                                .create()
                        )
                    )
                    .build()
                // The new proxy is stored before it is returned, so every later call gets this
                // same instance.
                retrofit.create(HubMoneyApi::class.java).also { service = it }
            }
        }
    }
}
