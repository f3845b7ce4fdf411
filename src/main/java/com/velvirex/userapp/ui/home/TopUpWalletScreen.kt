/*
 * Lets the user choose a top-up source and passes it on as a method string. Saved cards are loaded
 * from SavedCardVault for the current user. All choices share one selectedMethod state:
 * "card:<id>", a wallet name, or "Blockchain". Choosing blockchain goes through
 * CryptoSelectionBottomSheet, which also fills selectedCrypto. Every row writes into these states,
 * and the bottom ContinueButton reads them together with onSelectAmount.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.CryptoItem
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.SavedCardVault

/**
 * Top-up source picker: saved cards, mobile wallets and blockchain.
 *
 * [onSelectAmount] receives the chosen method: "card:<id>" for a saved card, the wallet name
 * ("bKash", "Nagad", "Rocket", "Upay") or "Blockchain" once a currency and network are chosen.
 */
@Composable
fun TopUpWalletScreen(
    onBack: () -> Unit,
    onAddCard: () -> Unit,
    onSelectAmount: (String) -> Unit,
) {
    val context = LocalContext.current
    // The user id is read once, using the application context.
    val userId = remember { AuthRepository(context.applicationContext).getCurrentUserId() }
    // Read when the screen is composed, so a card added on add_card shows after coming back.
    val savedCards = remember { mutableStateOf(SavedCardVault.getInstance(context).list(userId)) }
    // An empty string means no method has been chosen yet.
    val selectedMethod = remember { mutableStateOf("") }
    val selectedCrypto = remember { mutableStateOf<CryptoItem?>(null) }
    val showCryptoSheet = remember { mutableStateOf(false) }

    // Picking a coin sets the crypto and the "Blockchain" method together, then closes the sheet.
    // Dismissing the sheet leaves any earlier choice in place.
    if (showCryptoSheet.value) {
        CryptoSelectionBottomSheet(
            onDismiss = { showCryptoSheet.value = false },
            onCryptoSelected = { crypto ->
                selectedCrypto.value = crypto
                selectedMethod.value = "Blockchain"
                showCryptoSheet.value = false
            },
        )
    }

    Scaffold(
        topBar = {
            VelvirexTopBar(
                title = "Top Up",
                onBackClick = onBack,
                backgroundColor = Color.White,
                contentColor = Color.Black,
            )
        },
        bottomBar = {
            ContinueButton(onSelectAmount, selectedMethod, selectedCrypto, showCryptoSheet)()
        },
        containerColor = Color(0xFFF9FAFB),
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 12.dp),
        ) {
            TopUpSectionTitle("Cards")
            if (savedCards.value.isEmpty()) {
                Text(
                    text = "No saved cards. Add Visa/Mastercard with OTP once.",
                    color = Color(0xFF6B7280),
                    fontSize = 13.sp,
                    modifier = Modifier.padding(bottom = 8.dp),
                )
            } else {
                for (card in savedCards.value) {
                    // The key takes the "card:<id>" form that is passed on as the method, so two
                    // cards with the same id would be selected together.
                    val key = "card:${card.id}"
                    // The brand is matched in lower case, so "MasterCard" maps to the mastercard
                    // icon. Any unmatched brand, including an empty one, falls back to the visa
                    // icon.
                    val icon = when (card.brand.lowercase()) {
                        "mastercard" -> R.drawable.mastercard
                        "american express", "amex" -> R.drawable.american_express
                        "nexus" -> R.drawable.nexus_pay
                        "unionpay" -> R.drawable.unionpay
                        else -> R.drawable.visa
                    }
                    TopUpMethodRow(
                        label = card.displayLabel(),
                        iconRes = icon,
                        selected = selectedMethod.value == key,
                        onClick = { selectedMethod.value = key },
                    )
                }
            }
            // Adding a card leaves this screen; the new card appears in the list only after the
            // screen composes again.
            OutlinedButton(
                onClick = onAddCard,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(24.dp),
                border = BorderStroke(1.dp, primaryOrange),
            ) {
                Text("Add new card", color = primaryOrange)
            }

            Spacer(modifier = Modifier.height(20.dp))
            TopUpSectionTitle("Mobile wallet")
            // Each wallet action is remembered, so the same instance is reused across
            // recompositions. The name stored in selectedMethod is the same string as the row
            // label.
            TopUpMethodRow("bKash", R.drawable.bkash, selectedMethod.value == "bKash", remember { SelectBkashAction(selectedMethod) })
            TopUpMethodRow("Nagad", R.drawable.nagad, selectedMethod.value == "Nagad", remember { SelectNagadAction(selectedMethod) })
            TopUpMethodRow("Rocket", R.drawable.ic_money, selectedMethod.value == "Rocket", remember { SelectRocketAction(selectedMethod) })
            TopUpMethodRow("Upay", R.drawable.upay, selectedMethod.value == "Upay", remember { SelectUpayAction(selectedMethod) })
            Text(
                text = "Mobile wallet top-ups are credited after the TrxID is approved.",
                color = Color(0xFF6B7280),
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 4.dp),
            )

            Spacer(modifier = Modifier.height(20.dp))
            TopUpSectionTitle("Blockchain")
            val crypto = selectedCrypto.value
            // Before a coin is chosen, the row shows a generic label and the USDT icon. Selection
            // is compared without regard to case.
            TopUpMethodRow(
                label = if (crypto != null) "${crypto.symbol} · ${crypto.network}" else "Crypto (USDT, USDC, BTC…)",
                iconRes = crypto?.iconRes ?: R.drawable.ic_usdt,
                selected = selectedMethod.value.equals("Blockchain", ignoreCase = true),
                onClick = remember { ChooseBlockchainAction(selectedCrypto, selectedMethod, showCryptoSheet) },
            )
            // The link to change the choice appears only after a coin has been chosen.
            if (crypto != null) {
                TextButton(onClick = remember { OpenCryptoSheetAction(showCryptoSheet) }) {
                    Text("Change currency & network", color = primaryOrange, fontSize = 13.sp)
                }
            }
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

@Composable
private fun TopUpSectionTitle(text: String) {
    Text(
        text = text,
        color = Color(0xFF111827),
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(bottom = 10.dp),
    )
}

@Composable
private fun TopUpMethodRow(
    label: String,
    iconRes: Int,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // The clip comes before the background, so the white fill is rounded. Clickable comes after
    // the border and before the inner padding, so the ripple fills the whole bordered row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .border(
                width = 1.dp,
                color = if (selected) primaryOrange else Color(0xFFE5E7EB),
                shape = RoundedCornerShape(12.dp),
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(36.dp),
            contentScale = ContentScale.Fit,
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = label,
            color = Color(0xFF111827),
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.weight(1f),
        )
        // The radio button calls the same onClick as the row, so tapping either one selects the
        // method.
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(selectedColor = primaryOrange),
        )
    }
}
