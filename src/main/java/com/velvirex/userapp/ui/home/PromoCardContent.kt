/*
 * Lays out one row holding a promo code text field and an Apply button, both tied to a single
 * MutableState<String> owned by the caller. Each keystroke goes through PromoCodeChanged, which
 * writes the raw text into that state. Pressing the button runs ApplyPromoClick, which reads the
 * current value, trims it and passes it to onApplyPromo. Because the field shows whatever the
 * state holds, the caller can clear or prefill the code.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.PrimaryOrange

/** Promo code input with an apply button, shown inside the promo card. */
@Composable
internal fun ColumnScope.PromoCardContent(
  onApplyPromo: (String) -> Unit,
  promoCodeState: MutableState<String>,
) {
  Row(
    modifier = Modifier.padding(16.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The change handler is remembered without keys, so one PromoCodeChanged instance is reused
    // across recompositions.
    OutlinedTextField(
      value = promoCodeState.value,
      onValueChange = remember { PromoCodeChanged(promoCodeState) },
      modifier = Modifier.weight(1.0f),
      placeholder = { Text(text = "Enter promo code") },
      singleLine = true,
      shape = RoundedCornerShape(28.dp),
      colors = OutlinedTextFieldDefaults.colors(
        focusedContainerColor = Color(0xFFFFF1EE),
        unfocusedContainerColor = Color(0xFFFFF1EE),
        focusedBorderColor = PrimaryOrange,
        unfocusedBorderColor = Color(0xFFFFD1CC),
      ),
    )
    Spacer(modifier = Modifier.width(12.dp))
    // Keyed on onApplyPromo so a new callback from the caller replaces the remembered handler;
    // without the key, clicks would keep calling the first callback.
    Button(
      onClick = remember(onApplyPromo) { ApplyPromoClick(onApplyPromo, promoCodeState) },
      colors = ButtonDefaults.buttonColors(containerColor = PrimaryOrange),
      shape = RoundedCornerShape(28.dp),
      contentPadding = PaddingValues(horizontal = 20.dp, vertical = 12.dp),
    ) {
      Text(text = "Apply", fontSize = 15.sp, fontWeight = FontWeight(600))
    }
  }
}
