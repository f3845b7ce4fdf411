/*
 * Fills a lazy column with one clickable row per location search result, each row showing the
 * result's address text. Tapping a row passes that result to the view model and then closes the
 * location sheet through the shared flag. The sheet's visibility is driven entirely by the
 * MutableState the caller passes in, so the caller owns that flag.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvirex.userapp.models.LocationSearchResult

internal class CleanerLocationSearchList(
    private val searchResults: State<List<LocationSearchResult>>,
    private val viewModel: CleanerViewModel,
    private val locationSheet: MutableState<Boolean>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(`$this$LazyColumn`: LazyListScope) {
        // Reads the current results each time the list content is built; an empty list produces no
        // rows at all.
        val searchResults = searchResults.value
        `$this$LazyColumn`.items(searchResults) { result ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // The tapped result is applied to the view model first, and only then is
                        // the sheet hidden.
                        viewModel.applySearchResult(result)
                        locationSheet.value = false
                    }
                    .padding(horizontal = 0.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Falls back to "area, city" when the result has no address
                Text(
                    text = result.address ?: listOfNotNull(result.area, result.city).joinToString(", "),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}
