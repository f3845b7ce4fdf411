/*
 * Provides parts of the cleaner job-site picker: a hint banner for pinning on the map, a
 * use-my-location button, and two builders for search-result and saved-place rows. The builders
 * are LazyListScope extensions, so they add rows to the caller's list. Each row writes the chosen
 * place into the view model and then calls onDismiss.
 */
package com.velvirex.userapp.ui.cleaner

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.models.LocationSearchResult
import com.velvirex.userapp.models.SavedLocation
import com.velvirex.userapp.ui.theme.primaryOrange

@Composable
internal fun MapPickBanner(visible: Boolean) {
    // Emits nothing when hidden, so no space or padding is kept.
    if (!visible) return
    Text("Tap the map to pin the job site", Modifier.padding(12.dp), color = primaryOrange, fontSize = 13.sp)
}

/** The use-my-location button at the end of the job-site row. */
@Composable
internal fun LocationTrailing(
    context: Context,
    viewModel: CleanerViewModel,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
) {
    // All location work is done by useCurrentLocation, which is given the context, the view model
    // and the permission launcher.
    IconButton(onClick = { useCurrentLocation(context, viewModel, permissionLauncher) }) {
        Icon(Icons.Default.MyLocation, "Use my location", tint = primaryOrange)
    }
}

internal fun LazyListScope.searchResultItems(results: List<LocationSearchResult>, viewModel: CleanerViewModel, onDismiss: () -> Unit) {
    items(results) { result ->
        Text(
            result.address ?: listOfNotNull(result.area, result.city).joinToString(", "),
            Modifier.fillMaxWidth().clickable {
                // The result is applied before onDismiss, so the view model holds the choice by
                // the time the sheet is told to close.
                viewModel.applySearchResult(result)
                onDismiss()
            }.padding(vertical = 12.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

internal fun LazyListScope.savedItems(saved: List<SavedLocation>, viewModel: CleanerViewModel, onDismiss: () -> Unit) {
    items(saved) { location ->
        Column(Modifier.fillMaxWidth().clickable {
            // Same order as for search results: the saved place is applied first, then onDismiss
            // is called.
            viewModel.applySavedLocation(location)
            onDismiss()
        }.padding(vertical = 12.dp)) {
            // A null name shows "Saved" and a null address an empty line, so every saved row keeps
            // two lines.
            Text(location.location_name ?: "Saved", fontWeight = FontWeight.Bold, fontSize = 14.sp)
            Text(location.address ?: "", color = Color.Gray, fontSize = 12.sp)
        }
    }
}
