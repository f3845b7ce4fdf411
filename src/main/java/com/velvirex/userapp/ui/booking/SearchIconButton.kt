/*
 * Icon-only button that shows the standard search icon. A click runs the view model's search and
 * then the caller's onSearch callback, in that order, through SearchClickAction.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun SearchIconButton(
    viewModel: BookingViewModel,
    onSearch: () -> Unit,
) {
    IconButton(
        onClick = SearchClickAction(viewModel, onSearch),
    ) {
        // The "Search" description is what accessibility services read for this icon-only button.
        Icon(Icons.Default.Search, contentDescription = "Search")
    }
}
