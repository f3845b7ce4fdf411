package com.velvirex.userapp.ui.home

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.theme.TextSecondary

/**
 * The user's own wallet pay code, shown to a payer (also the scanner's "merchant mode"). The QR
 * holds `vast://pay?phone=…&name=…`, the form NavSafe.parseWalletQr reads on the scanning side.
 */
@Composable
fun WalletReceiveScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val authRepo = remember { AuthRepository(context) }
    var name by remember { mutableStateOf(authRepo.getUser()?.fullName.orEmpty()) }
    var phone by remember { mutableStateOf(authRepo.getUser()?.phone.orEmpty()) }

    // The stored session may lack the phone; the profile fills it in.
    LaunchedEffect(Unit) {
        val userId = authRepo.getCurrentUserId()
        if (userId <= 0) return@LaunchedEffect
        try {
            val res = ApiClient.apiService.getUserProfile(userId, System.currentTimeMillis()).await()
            val user = res.data
            if (res.success && user != null) {
                if (!user.phone.isNullOrBlank()) phone = user.phone.orEmpty()
                if (!user.fullName.isNullOrBlank()) name = user.fullName.orEmpty()
            }
        } catch (_: Exception) {
        }
    }

    val payload = remember(phone, name) {
        if (phone.isBlank()) "" else "vast://pay?phone=${Uri.encode(phone)}&name=${Uri.encode(name)}"
    }
    val qr = remember(payload) { if (payload.isEmpty()) null else qrBitmap(payload, 512) }

    Scaffold(topBar = { VelvirexTopBar("Receive Money", onBack) }) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(Color.White)
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                "Scan this code in the app to send or pay money to you",
                fontSize = 14.sp,
                color = TextSecondary,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(24.dp))
            Card(
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(4.dp)
            ) {
                Column(
                    modifier = Modifier.padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    if (qr != null) {
                        Image(
                            bitmap = qr.asImageBitmap(),
                            contentDescription = "My QR",
                            modifier = Modifier.size(240.dp)
                        )
                    } else {
                        Text(
                            "No phone number on this account",
                            modifier = Modifier.padding(48.dp),
                            color = TextSecondary,
                            textAlign = TextAlign.Center
                        )
                    }
                    Spacer(Modifier.height(16.dp))
                    if (name.isNotBlank()) {
                        Text(name, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    }
                    Text(phone, fontSize = 15.sp, color = TextSecondary)
                }
            }
        }
    }
}

/** Black-on-white QR bitmap of [text], [size] pixels square, with a 1-module quiet zone. */
private fun qrBitmap(text: String, size: Int): Bitmap? = try {
    val matrix = QRCodeWriter().encode(
        text,
        BarcodeFormat.QR_CODE,
        size,
        size,
        mapOf(EncodeHintType.MARGIN to 1)
    )
    val pixels = IntArray(matrix.width * matrix.height) { i ->
        if (matrix.get(i % matrix.width, i / matrix.width)) android.graphics.Color.BLACK else android.graphics.Color.WHITE
    }
    Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
} catch (_: Exception) {
    null
}
