/*
 * Shows a confirmation screen for one order and keeps a status message and status chip current
 * while it is on screen. When the screen is first composed for an order id, it subscribes one
 * listener to two socket events and also fetches the order by id every 3 seconds. Both paths pass
 * the status to applyStatus, which writes the two remembered state holders that the layout reads.
 * Polling stops once a fetched status is rider_assigned or completed, or when the effect is
 * cancelled. The two buttons only call the caller's callbacks.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvirex.userapp.R
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.utils.SocketManager

import io.socket.emitter.Emitter

import kotlinx.coroutines.delay

import org.json.JSONObject

@Composable
fun OrderSuccessScreen(orderId: String, onTrackOrder: () -> Unit, onBackToHome: () -> Unit) {
    val apiService = remember { ApiClient.apiService }
    // Null means no status is known yet; the chip below stays hidden until this holds a non-blank
    // value.
    val orderStatus = remember { mutableStateOf<String?>(null) }
    // This default matches the else branch of applyStatus, so an unknown or null status puts this
    // text back.
    val statusMessage = remember { mutableStateOf("Your order has been placed successfully.") }

    // Keyed on orderId: a new id cancels the running loop and starts over, and leaving composition
    // cancels the pending delay, which ends polling.
    LaunchedEffect(orderId) {
        // With a blank id there is no socket subscription and no polling, so the screen keeps its
        // default text and no chip.
        if (orderId.isBlank()) return@LaunchedEffect
        val socket = SocketManager.getInstance()
        // Only a JSONObject passed as the first argument is read, and events whose orderId differs
        // from this screen's id are dropped.
        val onStatus = Emitter.Listener { args ->
            val data = args.firstOrNull() as? JSONObject ?: return@Listener
            if (data.optString("orderId") != orderId) return@Listener
            applyStatus(orderStatus, statusMessage, data.optString("status"))
        }
        // The same listener is registered for both event names, so either kind of update takes the
        // same path into the state.
        socket.on("order_status_update", onStatus)
        socket.on("laundry_order_status_update", onStatus)
        // Poll until a service man is assigned or the order is completed
        while (true) {
            try {
                // A network or parsing failure thrown here lands in the catch below and is retried
                // on the next pass.
                val res = apiService.getOrderById(orderId).await()
                // The status is applied only when the response has data and success is true;
                // otherwise the loop just waits and polls again.
                res.data?.let {
                    if (res.success) {
                        applyStatus(orderStatus, statusMessage, it.status)
                        // Matching ignores case, so "Completed" becomes "completed" and stops the
                        // loop; a null status becomes "" and polling continues.
                        val status = it.status?.lowercase().orEmpty()
                        if (status == "rider_assigned" || status == "completed") return@LaunchedEffect
                    }
                }
            } catch (e: Exception) {
                // retried on the next poll
            }
            // The 3-second wait also runs after a failed request, so errors never make the loop
            // spin faster.
            delay(3000)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Success Circle
        Box(
            modifier = Modifier
                .size(120.dp)
                .clip(CircleShape)
                .background(Color(0xFFECFDF5)),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .size(80.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF10B981)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier.size(48.dp),
                    tint = Color.White
                )
            }
        }

        Spacer(modifier = Modifier.height(32.dp))

        Text(
            text = stringResource(id = R.string.order_success),
            color = Color(0xFF111827),
            fontSize = 28.sp,
            fontWeight = FontWeight.ExtraBold
        )

        Spacer(modifier = Modifier.height(12.dp))

        Text(
            text = statusMessage.value,
            color = Color(0xFF6B7280),
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp
        )

        // Null, empty and whitespace-only statuses all hide the chip and its spacer.
        if (!orderStatus.value.isNullOrBlank()) {
            Spacer(modifier = Modifier.height(12.dp))
            // Lowercasing lets "SEARCHING_RIDER" match too; any status not listed gets the neutral
            // gray background.
            val chipColor = when (orderStatus.value?.lowercase()) {
                "searching_rider" -> Color(0xFFDBEAFE)
                "pending_uploader" -> Color(0xFFFEF3C7)
                "rider_assigned" -> Color(0xFFDCFCE7)
                else -> Color(0xFFF3F4F6)
            }
            Surface(shape = RoundedCornerShape(12.dp), color = chipColor) {
                // Three statuses get fixed labels, and any other status is shown with its
                // underscores turned into spaces, e.g. "picked_up" becomes "picked up"; the
                // enclosing check has already ruled out null for the !! operator.
                Text(
                    text = (when (orderStatus.value?.lowercase()) {
                        "searching_rider" -> "Finding service man"
                        "pending_uploader" -> "Preparing at merchant"
                        "rider_assigned" -> "Service man assigned"
                        else -> orderStatus.value!!.replace("_", " ")
                    }),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    color = Color(0xFF374151),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }

        Spacer(modifier = Modifier.height(24.dp))

        Surface(
            shape = RoundedCornerShape(12.dp),
            color = Color(0xFFF3F4F6)
        ) {
            // The id is shown exactly as passed in, with "#" in front.
            Text(
                text = "Order ID: #$orderId",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = Color(0xFF4B5563),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(modifier = Modifier.height(64.dp))

        Button(
            onClick = onTrackOrder,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF111827)
            )
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "Track Order",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White
                )
                Spacer(modifier = Modifier.width(8.dp))
                Icon(
                    imageVector = Icons.Default.ArrowForward,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Color.White
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        TextButton(
            onClick = onBackToHome
        ) {
            Text(
                text = "Back to Home",
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Stores the raw status with its casing unchanged, so the chip's own lowercased matching still
 * applies. It then picks the message without regard to case: "IN_PROGRESS", "accepted" and
 * "picked_up" all give the assigned text, while null or any unlisted status resets the default
 * text.
 */
private fun applyStatus(
    orderStatus: MutableState<String?>,
    statusMessage: MutableState<String>,
    status: String?
) {
    orderStatus.value = status
    statusMessage.value = when (status?.lowercase()) {
        "pending_uploader" -> "Merchant is preparing your order. A service man will be assigned once it is ready."
        "searching_rider" -> "Looking for a nearby service man for your order."
        "rider_assigned", "accepted", "picked_up", "in_progress" -> "A service man has been assigned. You can track your order."
        "completed" -> "Your order is completed."
        else -> "Your order has been placed successfully."
    }
}
