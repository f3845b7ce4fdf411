/*
 * Renders a bold orange button label whose text follows the shared busy flag: a saving message
 * while true, the confirm-and-save prompt otherwise.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import com.velvirex.userapp.ui.theme.primaryOrange

@Composable
private fun RowScope.ConfirmButtonLabel(busyState: MutableState<Boolean>) {
    Text(if (busyState.value) "Saving…" else "Confirm & save", color = primaryOrange, fontWeight = FontWeight.Bold)
}
