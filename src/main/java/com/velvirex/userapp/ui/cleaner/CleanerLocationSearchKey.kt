package com.velvirex.userapp.ui.cleaner

import com.velvirex.userapp.models.LocationSearchResult

/** Maps a list index to the key of the search result at that index. */
class CleanerLocationSearchKey(
    private val key: Function1<LocationSearchResult, Any?>,
    private val items: List<LocationSearchResult>,
) : Function1<Int, Any?> {
    /**
     * Index must be valid for items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
