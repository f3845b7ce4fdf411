/*
 * Keys each search result by its location_id, else its address, else its hash code as text.
 */
package com.velvirex.userapp.ui.courier

import com.velvirex.userapp.models.LocationSearchResult

private object LocationResultKey : (LocationSearchResult) -> String {
    override fun invoke(it: LocationSearchResult) =
        it.location_id ?: it.address ?: it.hashCode().toString()
}
