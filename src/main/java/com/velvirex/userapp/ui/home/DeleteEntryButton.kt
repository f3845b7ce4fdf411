/*
 * Renders a text button that deletes the given entry through the view model, then resets the
 * shared entryToDelete state to null.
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
fun DeleteEntryButton(
    viewModel: HishabViewModel,
    entry: HishabEntry,
    entryToDelete: MutableState<HishabEntry?>
) {
    // Deletion uses the entry parameter rather than the state, so clearing the state afterwards
    // cannot change which entry is removed.
    TextButton(
        onClick = {
            viewModel.deleteEntry(entry)
            entryToDelete.value = null
        }
    ) {
        Text(stringResource(R.string.delete_button))
    }
}
