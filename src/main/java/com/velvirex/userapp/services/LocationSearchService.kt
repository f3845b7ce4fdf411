/*
 * Debounces location search queries and reports the outcomes to listener callbacks on the main
 * thread. search normalizes the text, drops it when it is shorter than two characters, records it
 * as currentQuery and launches a job that waits 300 ms before performSearch runs the request on
 * the IO dispatcher. A newer call to search cancels the pending job. After each response,
 * currentQuery is compared with the query that was sent, so replies for superseded text reach no
 * listener. Listeners are set separately and may be null, in which case outcomes are only logged.
 */
package com.velvirex.userapp.services

import android.util.Log
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.LocationSearchRequest
import com.velvirex.userapp.models.LocationSearchResult
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocationSearchService {

    companion object {
        private const val TAG = "LocationSearchService"
        private const val DEBOUNCE_DELAY_MS = 300L
        private const val MIN_QUERY_LENGTH = 2
    }

    interface LoadingListener {
        fun onLoadingStateChanged(isLoading: Boolean)
    }

    interface SearchListener {
        fun onSearchResults(results: List<LocationSearchResult>, query: String)
        fun onSearchError(error: String, query: String)
        fun onSearchEmpty(query: String)
    }

    /**
     * The Main dispatcher keeps listener callbacks and these fields on the main thread, and
     * SupervisorJob stops one failed search from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Holds only the latest launched job, so cancelling it covers both the debounce wait and any
     * request that job has started.
     */
    private var searchJob: Job? = null

    var currentQuery: String? = null
        private set

    var isSearching: Boolean = false
        private set

    private var loadingListener: LoadingListener? = null
    private var searchListener: SearchListener? = null

    fun search(
        query: String?,
        latitude: Double?,
        longitude: Double?,
        userId: Int?
    ) {
        // Cancel any existing debounce job
        searchJob?.cancel()

        val normalizedQuery = normalizeQuery(query)

        // A null query, or one like "a" after normalization, ends here; only the empty string,
        // such as input made only of spaces, also triggers onSearchEmpty.
        if (normalizedQuery.isNullOrEmpty() || normalizedQuery.length < MIN_QUERY_LENGTH) {
            Log.d(TAG, "Query too short, canceling search: $normalizedQuery")
            cancelCurrentSearch()
            if (normalizedQuery != null && normalizedQuery.isEmpty()) {
                searchListener?.onSearchEmpty(normalizedQuery)
            }
            return
        }

        // This is set before launching so that an older performSearch still running can see it has
        // been superseded.
        currentQuery = normalizedQuery

        searchJob = scope.launch {
            delay(DEBOUNCE_DELAY_MS) // Debounce delay
            performSearch(normalizedQuery, latitude, longitude, userId)
        }

        Log.d(TAG, "Search scheduled for: \"$normalizedQuery\" (debounce: ${DEBOUNCE_DELAY_MS}ms)")
    }

    private suspend fun performSearch(
        query: String,
        latitude: Double?,
        longitude: Double?,
        userId: Int?
    ) {
        Log.d(TAG, "🚀 Executing search for: \"$query\"")
        setLoading(true)
        isSearching = true

        val request = LocationSearchRequest(
            query = query,
            latitude = latitude,
            longitude = longitude,
            country = "BD",
            user_id = userId
        )

        try {
            // If the job is cancelled while waiting here, a CancellationException is thrown
            // instead of a response being returned.
            val response = withContext(Dispatchers.IO) {
                ApiClient.apiService.searchLocations(request).await()
            }

            // Check if this search is still current (user might have typed more)
            if (query != currentQuery) {
                return
            }

            if (response.success && response.data != null) {
                val searchData = response.data
                val results = searchData.results
                if (!results.isNullOrEmpty()) {
                    Log.d(TAG, "✅ Search successful: ${results.size} results for \"$query\"")
                    searchListener?.onSearchResults(results, query)
                } else {
                    Log.d(TAG, "⚠️ No results found for: \"$query\"")
                    searchListener?.onSearchEmpty(query)
                }
            } else {
                val errorMessage = response.message ?: "Unknown error"
                Log.e(TAG, "❌ API error: $errorMessage")
                searchListener?.onSearchError(errorMessage, query)
            }

        } catch (e: CancellationException) {
            // Rethrown so that cancellation propagates instead of being reported as a network
            // error by the next catch.
            throw e
        } catch (e: Exception) {
            if (query == currentQuery) {
                Log.e(TAG, "❌ Network failure: ${e.message}")
                searchListener?.onSearchError("Network error. Please try again.", query)
            }
        } finally {
            // Skipped for cancelled or superseded searches, whose loading state is handled by the
            // cancel methods or by the newer search.
            if (query == currentQuery && currentCoroutineContext().isActive) {
                isSearching = false
                setLoading(false)
            }
        }
    }

    /**
     * Stops the pending or running search and clears loading, but leaves currentQuery unchanged.
     */
    fun cancelCurrentSearch() {
        searchJob?.cancel()
        isSearching = false
        setLoading(false)
    }

    /**
     * Does the same as cancelCurrentSearch and also clears currentQuery, so no query counts as
     * current afterwards.
     */
    fun cancelDebounce() {
        searchJob?.cancel()
        currentQuery = null
        isSearching = false
        setLoading(false)
    }

    // Trims, lowercases and collapses runs of whitespace into a single space
    private fun normalizeQuery(query: String?): String? {
        // Example: "  Dhaka   City " becomes "dhaka city"; lowercasing follows the device's
        // default locale.
        return query?.trim()?.lowercase(Locale.getDefault())?.replace("\\s+".toRegex(), " ")
    }

    private fun setLoading(loading: Boolean) {
        loadingListener?.onLoadingStateChanged(loading)
    }

    fun setLoadingListener(listener: LoadingListener?) {
        loadingListener = listener
    }

    fun setSearchListener(listener: SearchListener?) {
        searchListener = listener
    }
}
