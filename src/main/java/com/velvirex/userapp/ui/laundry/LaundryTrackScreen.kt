package com.velvirex.userapp.ui.laundry

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.ui.theme.PrimaryOrange
import kotlinx.coroutines.delay

/** One laundry order's progress from the server, reloaded every 4 s until it is completed. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LaundryTrackScreen(trackingId: String, onBack: () -> Unit, onWriteReview: () -> Unit) {
    val order = remember { mutableStateOf<Order?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(trackingId) {
        while (true) {
            try {
                val response = ApiClient.apiService.getLaundryOrderDetail(trackingId).await()
                if (response.success && response.data != null) order.value = response.data
                else error.value = response.message ?: "Order not found"
            } catch (e: Exception) {
                error.value = e.message ?: "Network error"
            }
            val status = order.value?.status
            if (status.equals("completed", true) || status.equals("delivered", true)) break
            delay(4000)
        }
    }
    val status = order.value?.status
    val (label, color) = laundryStatusPill(status)

    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsLaundryTrackScreenKt.lambda1,
                navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsLaundryTrackScreenKt.lambda2) },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp)) {
            val current = order.value
            if (current == null) {
                Text(error.value ?: "Loading…")
                return@Column
            }
            Text("#${current.orderId ?: trackingId}", fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(label, color = color, fontWeight = FontWeight.Bold, modifier = Modifier.padding(vertical = 8.dp))
            LaundryProgressNodes(status)
            current.riderName?.let { Text("Service man: $it", modifier = Modifier.padding(top = 12.dp)) }
            LaundryTrackingTimeline(status ?: "rider_assigned")
            if (status.equals("completed", true) || status.equals("delivered", true)) {
                Button(
                    onClick = onWriteReview,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = PrimaryOrange),
                    content = ComposableSingletonsLaundryTrackScreenKt.lambda3,
                )
            }
        }
    }
}
