/*
 * Renders a text button that cancels a pending delete by resetting the shared entryToDelete state
 * to null.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.velvirex.userapp.R
import com.velvirex.userapp.db.HishabEntry

@Composable
fun CancelDeleteButton(entryToDelete: MutableState<HishabEntry?>) {
    // Only the shared state changes; nothing is deleted here.
    TextButton(onClick = { entryToDelete.value = null }) {
        Text(stringResource(R.string.cancel_button))
    }
}
