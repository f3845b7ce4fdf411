/*
 * Holds a location search reply: LocationSearchResult matches with counts, timing and cache flags.
 */
package com.velvirex.userapp.models

/**
 * Every field is nullable and defaults to null.
 */
data class LocationSearchResponse(
    var results: List<LocationSearchResult>? = null,
    var query: String? = null,
    var normalized_query: String? = null,
    var cached: Boolean? = null,
    var source: String? = null,
    var total_results: Int? = null,
    var returned_results: Int? = null,
    var has_more: Boolean? = null,
    var fallback_used: Boolean? = null,
    var search_time_ms: Int? = null
)
