/*
 * Fills a lazy list with popular-route cards. Each call reads the current route list and adds one
 * item per route. Every item is drawn by an ItemContent that shares the four from/to location
 * states.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.velvirex.userapp.models.TravelPopularRoute

internal class PopularRoutesRowContent(
    private val popularDelegate: State<List<TravelPopularRoute>>,
    private val fromLocationDelegate: MutableState<String>,
    private val fromSubLocationDelegate: MutableState<String>,
    private val toLocationDelegate: MutableState<String>,
    private val toSubLocationDelegate: MutableState<String>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(item: LazyListScope) {
        // When the state holds an empty list, three fixed sample routes from Dhaka take its place,
        // so the list still shows cards.
        val itemsSource =
            popularDelegate.value.ifEmpty {
                listOf(
                    TravelPopularRoute("Dhaka", "Cox's Bazar", 1100.0),
                    TravelPopularRoute("Dhaka", "Sylhet", 900.0),
                    TravelPopularRoute("Dhaka", "Chattogram", 850.0),
                )
            }
        // Passing null as the key makes items identified by position. The content type is null for
        // every route, since NullContentType ignores the item. A fresh ItemContent is built each
        // time an item is composed.
        item.items(
            itemsSource.size,
            null,
            ItemContentTypeLambda(NullContentType, itemsSource),
        ) { index ->
            ItemContent(
                    itemsSource,
                    fromLocationDelegate,
                    fromSubLocationDelegate,
                    toLocationDelegate,
                    toSubLocationDelegate)(this, index)
        }
    }
}
