/*
 * Loads sponsored ads from the API, removes those the user dismissed today or that lack a usable
 * creative, and reports ad events back to the server. Dismissals and local impression counts live
 * in SharedPreferences under keys that embed today's date, so each day starts with an empty set
 * and zero counts. A companion helper interleaves the chosen ads into an organic list.
 */
package com.velvirex.userapp.data

import android.content.Context
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.AdsServePayload
import com.velvirex.userapp.models.SponsoredAd
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AdsRepository(context: Context) {

    private val api = ApiClient.getApiService()
    private val prefs = context.applicationContext.getSharedPreferences(
        "ad_prefs", Context.MODE_PRIVATE
    )

    suspend fun serveAds(placement: String, userId: Int, limit: Int = 5): Result<AdsServePayload> =
        runCatching {
            // The placement is upper-cased both here and in trackEvent, so callers may pass any
            // case.
            val response = api.serveAds(placement.uppercase(), userId, limit).await()
            if (!response.success) error(response.message ?: "Failed to load ads")
            // A successful response with no data yields an empty default payload rather than a
            // failure.
            val payload = response.data?.toPayload() ?: AdsServePayload()
            // Drop ads dismissed today and ads without a usable creative
            val dismissed = dismissedIdsToday()
            val filtered = payload.ads.filter {
                it.id !in dismissed && it.hasValidCreative()
            }
            payload.copy(ads = filtered)
        }

    suspend fun trackEvent(
        adId: String,
        userId: Int,
        event: String,
        placement: String,
        orderId: String? = null
    ): Result<Unit> = runCatching {
        val body = mutableMapOf<String, Any>(
            "adId" to adId,
            "userId" to userId,
            "event" to event,
            "placement" to placement.uppercase()
        )
        // A null or blank orderId is left out of the request body entirely.
        if (!orderId.isNullOrBlank()) body["orderId"] = orderId
        val response = api.trackAdEvent(body).await()
        if (!response.success) error(response.message ?: "Failed to track event")
    }

    fun dismissForToday(adId: String) {
        val key = "dismissed_${todayKey()}"
        // Copies into a new set, because the set returned by getStringSet must not be modified in
        // place.
        val existing = prefs.getStringSet(key, emptySet())?.toMutableSet() ?: mutableSetOf()
        existing.add(adId)
        prefs.edit().putStringSet(key, existing).apply()
    }

    fun dismissedIdsToday(): Set<String> =
        prefs.getStringSet("dismissed_${todayKey()}", emptySet()) ?: emptySet()

    fun markImpressionLocal(adId: String) {
        val key = "imp_${todayKey()}_$adId"
        val count = prefs.getInt(key, 0)
        prefs.edit().putInt(key, count + 1).apply()
    }

    fun localImpressionCount(adId: String): Int =
        prefs.getInt("imp_${todayKey()}_$adId", 0)

    /**
     * Keeps an ad only while today's count is below its cap, so with maxPerDay 3 an ad seen three
     * times is dropped.
     */
    fun filterByLocalCap(ads: List<SponsoredAd>): List<SponsoredAd> =
        ads.filter { localImpressionCount(it.id) < it.maxPerDay }

    /**
     * Formats the current time in the default time zone; Locale.US keeps the date digits ASCII.
     */
    private fun todayKey(): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    companion object {
        // Inserts one ad after every everyN organic items, each ad used at most once
        fun <T> injectEvery(
            organic: List<T>,
            ads: List<SponsoredAd>,
            everyN: Int,
            wrapAd: (SponsoredAd) -> Any,
            wrapOrganic: (T) -> Any
        ): List<Any> {
            if (organic.isEmpty() || ads.isEmpty() || everyN <= 0) {
                return organic.map { wrapOrganic(it) }
            }
            val out = mutableListOf<Any>()
            var adIndex = 0
            organic.forEachIndexed { i, item ->
                out.add(wrapOrganic(item))
                // With everyN 3, seven organic items and two ads, ads follow items 3 and 6.
                if ((i + 1) % everyN == 0 && adIndex < ads.size) {
                    out.add(wrapAd(ads[adIndex % ads.size]))
                    adIndex++
                }
            }
            return out
        }
    }
}
