/*
 * Draws one card in a lazy list of popular routes. It looks up the route at the given index, then
 * passes its origin, destination and starting price to PopularRouteCard with a click action. That
 * action writes the route into the four shared from/to location states.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.velvirex.userapp.models.TravelPopularRoute

class ItemContent(
    private val items: List<TravelPopularRoute>,
    private val fromLocationDelegate: MutableState<String>,
    private val fromSubLocationDelegate: MutableState<String>,
    private val toLocationDelegate: MutableState<String>,
    private val toSubLocationDelegate: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items' bounds, or the lookup throws.
        val route = items[index]
        val from = route.from
        val to = route.to
        val price = route.fromPrice
        // Keyed on route, so one SelectRouteAction instance is reused across recompositions until
        // the route at this index changes.
        val onClick = remember(route) {
            SelectRouteAction(
                route,
                fromLocationDelegate,
                fromSubLocationDelegate,
                toLocationDelegate,
                toSubLocationDelegate
            )
        }
        PopularRouteCard(from, to, price, onClick)
    }
}
