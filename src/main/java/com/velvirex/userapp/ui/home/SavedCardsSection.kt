/*
 * Lists the user's saved cards as selectable payment rows, or shows a hint when there are none,
 * and then an add-card button that passes control to the caller's onAddNewCard. Each card's
 * selection tag is "card:" followed by its id. The tag is stored in the same selectedMethod state
 * that the other payment rows use, so choosing a card deselects any other method.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.SavedCard

@Composable
internal fun ColumnScope.SavedCardsSection(
    onAddNewCard: () -> Unit,
    savedCards: MutableState<List<SavedCard>>,
    selectedMethod: MutableState<String>,
) {
    // An empty list shows only the hint; the add button below is drawn in both cases.
    if (savedCards.value.isEmpty()) {
        Text(
            modifier = Modifier.padding(bottom = 8.dp),
            text = "No saved cards. Add Visa/Mastercard with OTP once.",
            color = Color(4285231744L),
            fontSize = 13.sp,
        )
    } else {
        for (card in savedCards.value) {
            // For example, a card with id 42 gets the tag "card:42". The prefix keeps card tags
            // apart from the fixed wallet and delivery strings.
            val key = "card:${card.id}"
            // Unknown brands fall back to the Visa icon
            val imageRes2 = when (card.brand.lowercase()) {
                "mastercard" -> R.drawable.mastercard
                "american express", "amex" -> R.drawable.american_express
                else -> R.drawable.visa
            }
            val label = card.displayLabel()
            val selected1 = selectedMethod.value == key
            // Keyed by the tag, so this position's lambda is rebuilt whenever a different card
            // lands here after the list changes.
            val onClick1 = remember(key) { { selectedMethod.value = key } }
            PaymentMethodItemRow(label, imageRes2, selected1, onClick1)
        }
    }
    Spacer(modifier = Modifier.height(8.dp))
    OutlinedButton(
        onClick = onAddNewCard,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        border = BorderStroke(1.dp, primaryOrange),
    ) {
        Text("Add new card")
    }
}
