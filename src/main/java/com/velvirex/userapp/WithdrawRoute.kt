/*
 * Hosts WithdrawScreen inside navigation and feeds it a contact phone or crypto address stored in
 * this entry's saved state. A confirmed withdrawal becomes a launch of SendMoneyOtpActivity in
 * withdraw mode. The contacts and scanner routes are opened from here. Values picked there are
 * read back through two saved-state keys of this entry, not through a navigation result callback.
 */
package com.velvirex.userapp

import android.content.Intent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.WithdrawScreen

private class WithdrawRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        val context = LocalContext.current

        // collectAsState makes the screen recompose whenever the stored value changes, and it
        // starts as null when nothing has been stored under the key.
        val pickedContactPhone =
            backStackEntry.savedStateHandle.getStateFlow<String?>("picked_contact_phone", null)
                .collectAsState().value
        val pickedCryptoAddress =
            backStackEntry.savedStateHandle.getStateFlow<String?>("picked_crypto_address", null)
                .collectAsState().value
        // A non-empty phone is cleared as soon as it arrives, so it is used only once. On the next
        // recomposition WithdrawScreen receives null again, and a later pick of the same number
        // still counts as a new change.
        LaunchedEffect(pickedContactPhone) {
            if (!pickedContactPhone.isNullOrEmpty()) {
                backStackEntry.savedStateHandle.set("picked_contact_phone", null)
            }
        }
        // The crypto address key is cleared once in the same way as the phone, so a repeated scan
        // of the same address is delivered again.
        LaunchedEffect(pickedCryptoAddress) {
            if (!pickedCryptoAddress.isNullOrEmpty()) {
                backStackEntry.savedStateHandle.set("picked_crypto_address", null)
            }
        }

        WithdrawScreen(
            onBack = { navController.popBackStack() },
            onPickContact = { navController.navigate("contacts") },
            onPickCrypto = { navController.navigate(BankNavItem.Scanner.route) },
            pickedContactPhone = pickedContactPhone,
            pickedCryptoAddress = pickedCryptoAddress,
            onConfirm = { receiveAmount, method, snapshot, cryptoAmount, transferType ->
                if (snapshot != null) {
                    // When snapshot is null, confirming does nothing. Otherwise every receiver
                    // detail comes from the snapshot, while the amounts, method and transfer type
                    // come from the callback arguments.
                    context.startActivity(
                        Intent(context, SendMoneyOtpActivity::class.java).apply {
                            putExtra(SendMoneyOtpActivity.EXTRA_MODE, SendMoneyOtpActivity.MODE_WITHDRAW)
                            putExtra(SendMoneyOtpActivity.EXTRA_AMOUNT, receiveAmount)
                            putExtra(SendMoneyOtpActivity.EXTRA_PAYMENT_METHOD, method)
                            // A null transferType is sent as a null extra rather than as an enum
                            // name.
                            putExtra(SendMoneyOtpActivity.EXTRA_TRANSFER_TYPE, transferType?.name)
                            putExtra(SendMoneyOtpActivity.EXTRA_RECEIVER_NAME, snapshot.name)
                            putExtra(SendMoneyOtpActivity.EXTRA_RECEIVER_IMAGE, snapshot.image)
                            putExtra(SendMoneyOtpActivity.EXTRA_RECEIVER_TYPE, snapshot.receiverType)
                            // The snapshot's phone fills both the account number extra and the
                            // phone extra.
                            putExtra(SendMoneyOtpActivity.EXTRA_RECEIVER_ACCOUNT_NUMBER, snapshot.phone)
                            putExtra(SendMoneyOtpActivity.EXTRA_RECEIVER_PHONE, snapshot.phone)
                            putExtra(SendMoneyOtpActivity.EXTRA_RECEIVER_ADDRESS, snapshot.address)
                            putExtra(SendMoneyOtpActivity.EXTRA_RECEIVER_HERE_UID, snapshot.hereUid)
                            putExtra(SendMoneyOtpActivity.EXTRA_RECEIVER_UID, snapshot.uid)
                            putExtra(SendMoneyOtpActivity.EXTRA_CRYPTO_CURRENCY, snapshot.cryptoCurrencyKey)
                            putExtra(SendMoneyOtpActivity.EXTRA_CRYPTO_NETWORK, snapshot.cryptoNetworkKey)
                            putExtra(SendMoneyOtpActivity.EXTRA_CRYPTO_AMOUNT, cryptoAmount)
                            putExtra(SendMoneyOtpActivity.EXTRA_CRYPTO_ENGINE, snapshot.cryptoEngine)
                        }
                    )
                }
            }
        )
    }
}
