/*
 * Builds the booking home screen's lazy list as a function object that, when invoked with a
 * LazyListScope, emits the header, an optional destinations row and the category chips, then adds
 * sections based on the loading state, the filtered results, the catalog error and the selected
 * category chip. loading.value, viewModel.categoryChip and viewModel.catalogError are read each
 * time invoke runs, so the items emitted match their values at that call. The property lists come
 * from the caller and are only read here.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.models.BookingDestination
import com.velvirex.userapp.models.BookingProperty

internal class BookingHomeLazyColumnContent(
    private val destinations: List<BookingDestination>,
    private val bestOffers: List<BookingProperty>,
    private val filtered: List<BookingProperty>,
    private val viewModel: BookingViewModel,
    private val topRated: List<BookingProperty>,
    private val onBackClick: () -> Unit,
    private val onNotificationClick: () -> Unit,
    private val greeting: String,
    private val onSearch: () -> Unit,
    private val onDestinationClick: (BookingDestination) -> Unit,
    private val chips: List<String>,
    private val loading: State<Boolean>,
    private val onPropertyClick: (String) -> Unit,
) : (LazyListScope) -> Unit {
    override operator fun invoke(scope: LazyListScope): Unit = with(scope) {
        item { BookingHomeHeader(onBackClick, onNotificationClick, greeting, viewModel, onSearch) }
        if (destinations.isNotEmpty()) {
            item { Spacer(Modifier.height(16.dp)) }
            item { BookingDestinationsRow(destinations, viewModel, onDestinationClick) }
        }
        item { BookingCategoryChips(chips, viewModel) }
        // A spacer is added only while loading and before any best offers exist.
        if (loading.value && bestOffers.isEmpty()) {
            item { Spacer(Modifier.height(20.dp)) }
        }
        // The empty state is shown only after loading ends with no filtered results, so an empty
        // list during loading does not show it.
        if (!loading.value && filtered.isEmpty()) {
            item { BookingEmptyState(viewModel) }
        }
        // The error item is added only when filtered still has entries.
        if (viewModel.catalogError != null && filtered.isNotEmpty()) {
            item { with(CatalogErrorItem(viewModel)) { Content() } }
        }
        // "All hotels" shows both this block and the top-rated block; "Best offers" also gets the
        // filtered cards added at the end.
        if (viewModel.categoryChip == "All hotels" || viewModel.categoryChip == "Best offers") {
            item { with(BestOffersHeaderItem(viewModel)) { Content() } }
            item { with(BestOffersRowItem(bestOffers, onPropertyClick)) { Content() } }
        }
        if (viewModel.categoryChip == "All hotels" || viewModel.categoryChip == "Trending") {
            item { with(TopRatedItem(viewModel)) { Content() } }
            // With "Trending" the cards come from filtered; with "All hotels" they come from
            // topRated.
            val list = if (viewModel.categoryChip == "Trending") filtered else topRated
            // No key is passed, so each card is identified by its position in the list.
            items(list.size) { index ->
                val item = list[index]
                DiscoveryPropertyCard(
                    item,
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 8.dp),
                    { onPropertyClick(item.id) },
                )
            }
        }
        if (viewModel.categoryChip == "Best offers") {
            items(filtered.size) { index ->
                val item = filtered[index]
                DiscoveryPropertyCard(
                    item,
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 8.dp),
                    { onPropertyClick(item.id) },
                )
            }
        }
    }
}
