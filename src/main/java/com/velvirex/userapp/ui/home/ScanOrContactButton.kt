/*
 * Draws one icon button whose icon, label and action all follow the crypto flag: a scanner icon
 * that calls onScanCryptoAddress, or a contacts icon that calls onPickContact.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContactPage
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

import com.velvirex.userapp.ui.theme.PrimaryOrange

private class ScanOrContactButton(
    private val isCrypto: Boolean,
    private val onScanCryptoAddress: () -> Unit,
    private val onPickContact: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The flag is a constructor value, so the click target and the icon drawn below always
        // agree, and switching modes needs a new instance.
        IconButton(
            onClick = {
                if (isCrypto) onScanCryptoAddress()
                else onPickContact() // ✅ open contact picker
            }
        ) {
            Icon(
                imageVector = if (isCrypto) Icons.Default.QrCodeScanner else Icons.Default.ContactPage,
                contentDescription = if (isCrypto) "Scan address" else "Contacts",
                tint = PrimaryOrange
            )
        }
    }
}
