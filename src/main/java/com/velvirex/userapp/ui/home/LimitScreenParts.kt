package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R

/** Back arrow for the Limits top bar; the IconButton around it handles the click. */
@Composable
fun BackIcon() {
    Icon(
        painter = painterResource(id = R.drawable.ic_back),
        contentDescription = "Back",
        modifier = Modifier.size(24.dp),
        tint = Color(0xFF1F2937)
    )
}

/** Shown to users without KYC: the card around it opens KYC. */
@Composable
fun KycPromptContent() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Filled.VerifiedUser,
            contentDescription = null,
            tint = Color(0xFFEA580C),
            modifier = Modifier.size(28.dp)
        )
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text("Verify your account (KYC)", color = Color(0xFF9A3412), fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text("Complete KYC to unlock higher limits.", color = Color(0xFFC2410C), fontSize = 12.sp)
        }
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowForward,
            contentDescription = null,
            tint = Color(0xFFEA580C),
            modifier = Modifier.size(20.dp)
        )
    }
}

/**
 * Shown to verified users. [usingKycTier] is true when the admin's KYC limit profile applies, false
 * when the standard profile is used.
 */
@Composable
fun UsingKycTierContent(usingKycTier: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Filled.VerifiedUser,
            contentDescription = null,
            tint = Color(0xFF059669),
            modifier = Modifier.size(28.dp)
        )
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text("Account verified", color = Color(0xFF065F46), fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(
                if (usingKycTier) "KYC verified limits apply." else "Standard limits apply.",
                color = Color(0xFF047857),
                fontSize = 12.sp
            )
        }
    }
}
