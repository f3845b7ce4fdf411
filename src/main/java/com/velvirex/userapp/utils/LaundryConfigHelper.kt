/*
 * Loads a laundry config from the API, keeps one shared in-memory copy for a minute, and answers
 * item, category and icon lookups against a config. fetchConfig returns the cached copy while it
 * is fresh. Otherwise it fetches on an IO coroutine, replaces cachedConfig and lastFetchTime on
 * success, and reports to the callback on the main thread. getItemsForCategory relies on
 * resolveCategoryId to turn a name or id into a category id.
 */
package com.velvirex.userapp.utils

import android.content.Context
import android.util.Log
import com.velvirex.userapp.R
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.LaundryConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

object LaundryConfigHelper {

    private const val TAG = "LaundryConfigHelper"
    private val scope = CoroutineScope(Dispatchers.IO)

    private var cachedConfig: LaundryConfig? = null
    private var lastFetchTime: Long = 0
    private const val CACHE_TTL_MS = 60_000L

    interface ConfigCallback {
        fun onConfigLoaded(config: LaundryConfig)
        fun onConfigFailed()
    }

    fun fetchConfig(context: Context, callback: ConfigCallback?) {
        // Fresh means a config exists and less than 60,000 ms have passed: fetched at t=10,000 and
        // asked at t=69,999 it is reused, at t=70,000 it is fetched again.
        if (cachedConfig != null && (System.currentTimeMillis() - lastFetchTime < CACHE_TTL_MS)) {
            cachedConfig?.let { callback?.onConfigLoaded(it) }
            return
        }

        scope.launch {
            try {
                val response = ApiClient.getApiService().getLaundryConfig().await()
                if (response.success && response.data != null) {
                    cachedConfig = response.data
                    lastFetchTime = System.currentTimeMillis()
                    withContext(Dispatchers.Main) {
                        cachedConfig?.let { callback?.onConfigLoaded(it) }
                    }
                } else {
                    Log.w(TAG, "Laundry config API failed, using fallback")
                    withContext(Dispatchers.Main) { callback?.onConfigFailed() }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Laundry config fetch error: ${e.message}")
                withContext(Dispatchers.Main) { callback?.onConfigFailed() }
            }
        }
    }

    fun getItemsForCategory(config: LaundryConfig?, categoryName: String?): List<LaundryConfig.LaundryItem> {
        val filtered = mutableListOf<LaundryConfig.LaundryItem>()
        // A null config or item list yields an empty list.
        if (config?.items == null) return filtered

        val targetCategoryId = resolveCategoryId(config, categoryName)

        for (item in config.items!!) {
            // Disabled items are dropped even when their category matches.
            if (!item.enabled) continue
            if (targetCategoryId == item.categoryId) {
                filtered.add(item)
            }
        }
        return filtered
    }

    fun resolveCategoryId(config: LaundryConfig?, categoryName: String?): String {
        // A missing config, category list or name falls back to "men".
        if (config?.categories == null || categoryName == null) return "men"

        for (cat in config.categories!!) {
            // Matches on name or id, ignoring case; a match whose id is null also gives "men".
            if (categoryName.equals(cat.name, ignoreCase = true) || categoryName.equals(cat.id, ignoreCase = true)) {
                return cat.id ?: "men"
            }
        }
        // With no match, "Dry Clean" becomes "dry_clean" under the default locale.
        return categoryName.lowercase(Locale.getDefault()).replace(" ", "_")
    }

    fun getCachedConfig(): LaundryConfig? = cachedConfig

    fun getIconResId(context: Context, iconName: String?): Int {
        // An empty name gives 0, while an unknown name falls back to the generic laundry drawable.
        if (iconName.isNullOrEmpty()) return 0
        val resId = context.resources.getIdentifier(iconName, "drawable", context.packageName)
        return if (resId != 0) resId else R.drawable.ic_laundry
    }
}
