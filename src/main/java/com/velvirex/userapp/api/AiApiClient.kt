package com.velvirex.userapp.api

import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** AI assistant chat on the BFF. The reply is not wrapped in ApiResponse. */
interface AiChatService {
    @POST("chat")
    fun chat(@Body body: AiChatRequestBody): Call<AiChatResponseBody>
}

/** Liveness check of the BFF. */
interface AiHealthService {
    @GET("health")
    fun health(): Call<Map<String, Any?>>
}

/**
 * Retrofit clients for the AI BFF. The BFF is served under `ai/` of the current API base URL, so
 * it follows ApiClient.updateBaseUrl; the clients are rebuilt whenever that URL changes.
 */
object AiApiClient {

    /** Blank when no API base URL is set. */
    val baseUrl: String
        get() {
            val api = ApiClient.currentBaseUrl.trim()
            if (api.isBlank()) return ""
            return api.trimEnd('/') + "/ai/"
        }

    val isBffEnabled: Boolean
        get() = baseUrl.isNotBlank()

    @Volatile
    private var builtFor: String? = null
    @Volatile
    private var chatService: AiChatService? = null
    @Volatile
    private var healthApi: AiHealthService? = null

    /** Null when the BFF is disabled or the client cannot be built. */
    val service: AiChatService?
        get() = ensureBuilt()?.let { chatService }

    /** Null when the BFF is disabled or the client cannot be built. */
    val healthService: AiHealthService?
        get() = ensureBuilt()?.let { healthApi }

    @Synchronized
    private fun ensureBuilt(): String? {
        val url = baseUrl
        if (url.isBlank()) return null
        if (builtFor == url && chatService != null && healthApi != null) return url
        return try {
            val gson = GsonBuilder().setLenient().serializeNulls().create()
            // The same bearer token as the main API, when signed in.
            val authInterceptor = okhttp3.Interceptor { chain ->
                val request = chain.request()
                val token = AuthTokenStore.accessToken
                if (token.isNullOrBlank() || request.header("Authorization")?.isNotBlank() == true) {
                    chain.proceed(request)
                } else {
                    chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
                }
            }
            val chatClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(authInterceptor)
                .build()
            // The health check must answer quickly, so the chat is not delayed by a dead BFF.
            val healthClient = chatClient.newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build()
            chatService = Retrofit.Builder()
                .baseUrl(url)
                .client(chatClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(AiChatService::class.java)
            healthApi = Retrofit.Builder()
                .baseUrl(url)
                .client(healthClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(AiHealthService::class.java)
            builtFor = url
            url
        } catch (_: IllegalArgumentException) {
            // Retrofit rejects a malformed base URL.
            chatService = null
            healthApi = null
            builtFor = null
            null
        }
    }
}
