package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.components.VelvirexTopBar

/** First KYC step: what the check asks for; a verified or pending user is offered the status instead. */
@Composable
fun KycOverviewScreen(
    onBackClick: () -> Unit,
    onStartClick: () -> Unit,
    isVerified: Boolean,
    isPending: Boolean
) {
    Scaffold(topBar = { VelvirexTopBar("Identity Verification", onBackClick) }) { padding ->
        Column(Modifier.padding(padding).padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("Verify your identity to unlock the wallet.", fontSize = 18.sp, fontWeight = FontWeight.Bold)
            listOf("Photograph your ID document", "Check the details read from it", "Take a live selfie")
                .forEachIndexed { i, step -> Text("${i + 1}. $step", color = Color.Gray, fontSize = 15.sp) }
            VastButton(if (isVerified || isPending) "View Status" else "Start Verification", onStartClick)
        }
    }
}
