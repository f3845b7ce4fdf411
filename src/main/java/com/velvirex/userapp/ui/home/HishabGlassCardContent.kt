/*
 * Draws the inside of the balance card: a label row with an eye toggle, the balance figure, and a
 * caption for which way the balance runs. The shared balanceVisible state drives every branch.
 * Tapping the icon flips it, and recomposition switches the figure, its color and the caption
 * together. While hidden, a fixed masked string in plain white replaces the amount and the caption
 * is left out. The figure shows only the balance's size, while its sign picks the caption.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R
import kotlin.math.abs

/**
 * balance and balanceColor are fixed for each instance. balanceVisible is caller-owned state that
 * this card both reads and writes.
 */
internal class HishabGlassCardContent(
    private val balance: Double,
    private val balanceColor: Color,
    private val balanceVisible: MutableState<Boolean>,
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(scope: BoxScope) {
        Column(
            modifier = Modifier.padding(22.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // Top row: label + eye toggle
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    stringResource(R.string.hishab_total_balance),
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 13.sp,
                )
                // The icon shows what a tap will do: VisibilityOff while the balance is shown,
                // Visibility while it is hidden. clip comes before clickable so the ripple stays
                // circular. The inner 3.dp padding shrinks the glyph inside the 28.dp touch
                // target.
                Icon(
                    if (balanceVisible.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                    contentDescription = null,
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .clickable { balanceVisible.value = !balanceVisible.value }
                        .padding(3.dp),
                    tint = Color.White.copy(alpha = 0.8f),
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Balance amount
            Text(
                text = when {
                    // abs drops the sign, so a balance of -250.0 is shown as formatTaka(250.0).
                    // Direction comes only from the caption below. While hidden, the color falls
                    // back to plain white rather than balanceColor.
                    balanceVisible.value -> formatTaka(abs(balance))
                    else -> "৳ ••••••"
                },
                color = if (balanceVisible.value) balanceColor else Color.White,
                fontSize = 32.sp,
                fontWeight = FontWeight.ExtraBold,
            )

            // The spacer and caption are not composed at all while the balance is hidden, rather
            // than drawn invisibly.
            if (balanceVisible.value) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    when {
                        // A positive balance picks hishab_you_owe and a negative one picks
                        // hishab_owes_you. Exactly 0.0 falls to hishab_settled, while even 0.001
                        // counts as positive.
                        balance > 0 -> stringResource(R.string.hishab_you_owe)
                        balance < 0 -> stringResource(R.string.hishab_owes_you)
                        else -> stringResource(R.string.hishab_settled)
                    },
                    color = Color.White.copy(alpha = 0.75f),
                    fontSize = 13.sp,
                )
            }
        }
    }
}
