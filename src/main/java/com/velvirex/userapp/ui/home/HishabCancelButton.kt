/*
 * Renders a text button that only writes null into the shared shopToDelete state; it never calls
 * the view model or changes the stored shop.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.velvirex.userapp.db.HishabShop

@Composable
internal fun HishabCancelButton(shopToDelete: MutableState<HishabShop?>) {
    // Clearing the pending shop closes the delete confirmation
    TextButton(onClick = { shopToDelete.value = null }) {
        Text("বাতিল")
    }
}
