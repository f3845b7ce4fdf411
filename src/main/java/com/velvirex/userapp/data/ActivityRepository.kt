/*
 * Sends user activity events (watches, searches and product views) to the API and fetches
 * recommended products, wrapping each result in Result. The logging calls succeed without sending
 * a request when the input is too weak to record. A response with success false becomes a failed
 * Result carrying the server message or a default.
 */
package com.velvirex.userapp.data

import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.ShopProduct

class ActivityRepository {

    private val api: ApiService = ApiClient.getApiService()

    suspend fun logWatch(
        userId: Int,
        postId: String,
        watchMs: Long,
        durationMs: Long = 0L,
        source: String = "feed"
    ): Result<Unit> = runCatching {
        // A view under 400 ms, a non-positive userId or a blank postId returns success without any
        // request.
        if (userId <= 0 || postId.isBlank() || watchMs < 400L) return@runCatching
        // Completed means at least 80% watched: with durationMs 10000, watchMs must reach 8000,
        // and an unknown duration of 0 never counts as completed.
        val completed = durationMs > 0 && watchMs >= (durationMs * 0.8).toLong()
        val response = api.logWatchActivity(
            mapOf(
                "userId" to userId,
                "postId" to postId,
                "watchMs" to watchMs,
                "durationMs" to durationMs,
                "completed" to completed,
                "source" to source
            )
        ).await()
        if (!response.success) throw IllegalStateException(response.message ?: "Failed to log watch")
    }

    suspend fun logSearch(userId: Int, query: String, type: String): Result<Unit> = runCatching {
        val trimmed = query.trim()
        // Queries shorter than two characters after trimming are skipped.
        if (userId <= 0 || trimmed.length < 2) return@runCatching
        val response = api.logSearchActivity(
            mapOf(
                "userId" to userId,
                "query" to trimmed,
                "type" to type
            )
        ).await()
        if (!response.success) throw IllegalStateException(response.message ?: "Failed to log search")
    }

    suspend fun logProductView(
        userId: Int,
        productId: String,
        category: String? = null,
        name: String? = null
    ): Result<Unit> = runCatching {
        if (userId <= 0 || productId.isBlank()) return@runCatching
        val response = api.logProductViewActivity(
            mapOf(
                "userId" to userId,
                "productId" to productId,
                "category" to (category ?: ""),
                "name" to (name ?: "")
            )
        ).await()
        if (!response.success) throw IllegalStateException(response.message ?: "Failed to log product view")
    }

    suspend fun fetchRecommendedProducts(userId: Int, limit: Int = 4): Result<List<ShopProduct>> = runCatching {
        val response = api.getRecommendedProducts(userId, limit).await()
        if (!response.success) throw IllegalStateException(response.message ?: "Failed to load products")
        // A missing data list gives an empty list, not a failure.
        response.data.orEmpty()
    }
}
