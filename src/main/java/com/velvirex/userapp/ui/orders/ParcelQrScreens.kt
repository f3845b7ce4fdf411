package com.velvirex.userapp.ui.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.home.QRScannerScreen
import com.velvirex.userapp.ui.theme.primaryOrange

/** A parcel label's QR holds its tracking id, as the home card's field takes it typed. */
private val trackingIdPattern = Regex("[A-Za-z0-9_-]{3,40}")

/** "Scan To Track" opens the camera; a tracking id goes to tracking, any other code to the invalid-QR screen. */
@Composable
fun ParcelQrScanScreen(
    onBack: () -> Unit,
    onTrackForPayload: (String) -> Unit,
    onInvalid: () -> Unit
) {
    var scanning by remember { mutableStateOf(false) }
    if (scanning) {
        QRScannerScreen(
            onBackClick = { scanning = false },
            onQrCodeScanned = { text ->
                val id = text.trim().removePrefix("#")
                scanning = false
                if (trackingIdPattern.matches(id)) onTrackForPayload(id) else onInvalid()
                true
            },
            contextLabel = "parcel"
        )
        return
    }
    ParcelQrPage(
        onBack, ComposableSingletonsParcelQrScreens.lambda1, ComposableSingletonsParcelQrScreens.lambda2,
        "Scan the QR code on your parcel label to track it live"
    ) {
        Button(
            onClick = { scanning = true },
            modifier = Modifier.fillMaxWidth().height(48.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = primaryOrange),
            content = ComposableSingletonsParcelQrScreens.lambda3
        )
    }
}

/** The scanned code held no tracking id; back returns to the scanner page. */
@Composable
fun ParcelQrInvalidScreen(onBack: () -> Unit) {
    ParcelQrPage(
        onBack, ComposableSingletonsParcelQrScreens.lambda4, ComposableSingletonsParcelQrScreens.lambda5,
        "Invalid QR code\nThis code is not a parcel tracking code."
    ) {
        Button(
            onClick = onBack,
            modifier = Modifier.fillMaxWidth().height(48.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = primaryOrange)
        ) { Text("Scan Again", fontSize = 16.sp, fontWeight = FontWeight.Bold) }
    }
}

@Composable
private fun ParcelQrPage(
    onBack: () -> Unit,
    backIcon: @Composable () -> Unit,
    bellIcon: @Composable () -> Unit,
    message: String,
    action: @Composable () -> Unit
) {
    Column(Modifier.fillMaxSize().background(Color.White)) {
        Row(
            Modifier.fillMaxWidth().background(primaryOrange).statusBarsPadding().padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack, content = backIcon)
            Text("Track Parcel", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            bellIcon()
        }
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(message, color = Color(0xFF111827), fontSize = 16.sp, textAlign = TextAlign.Center)
            action()
        }
    }
}
