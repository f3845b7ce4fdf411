/*
 * Draws one tappable cell of the Recent row and picks the logo drawable for a past transaction.
 * RecentTxItem lays out a fixed-width column of logo circle, label and optional amount, and
 * Transaction.logo supplies a resource id that a caller can pass as its logo.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R
import com.velvirex.userapp.models.Transaction
import com.velvirex.userapp.ui.theme.PrimaryOrange

/** A past withdrawal in the Recent row: operator logo, name (or number) and amount. */
@Composable
fun RecentTxItem(
    name: String,
    number: String,
    amount: String,
    logo: Int,
    onClick: () -> Unit
) {
    // The fixed 72dp width keeps cells even across the row; the label is held to one ellipsised
    // line to fit it.
    Column(
        modifier = Modifier
            .width(72.dp)
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(52.dp)
                .clip(CircleShape)
                .background(Color(0xFFF3F4F6)),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(logo),
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                contentScale = ContentScale.Fit
            )
        }
        Spacer(Modifier.height(6.dp))
        // A blank name shows the number instead.
        Text(
            text = name.ifBlank { number },
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // The amount line is left out entirely when blank.
        if (amount.isNotBlank()) {
            Text(amount, fontSize = 11.sp, color = PrimaryOrange, maxLines = 1)
        }
    }
}

/** Logo for a past withdrawal, from its rail or provider; 0 when none fits. */
internal val Transaction.logo: Int
    get() {
        // A null rail or provider becomes an empty string, and lowercasing makes the checks
        // case-insensitive.
        val r = rail?.lowercase().orEmpty()
        val p = provider?.lowercase().orEmpty()
        // Branches are tried in order, so the bank case wins: any non-blank bankCode gives ic_bank
        // whatever the provider says. Providers match by substring, so extra words around a name
        // still match, and the first matching name in the order listed decides.
        return when {
            r == "bank" || !bankCode.isNullOrBlank() -> R.drawable.ic_bank
            r == "crypto" || r == "blockchain" -> R.drawable.ic_usdt
            p.contains("nagad") -> R.drawable.nagad
            p.contains("upay") -> R.drawable.upay
            p.contains("bkash") -> R.drawable.bkash
            else -> 0
        }
    }
