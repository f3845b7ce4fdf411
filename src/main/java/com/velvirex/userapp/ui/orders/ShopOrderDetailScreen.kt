/*
 * Shows one shop order's delivery timeline and, when the order allows it, a form for requesting a
 * return. A keyed effect loads the timeline into local state, and the body renders a spinner, an
 * error line, or the step list from that state. The return card reads the loaded eligibility and
 * deadline, collects a reason typed by the user, and posts it through a coroutine scope tied to
 * this composable. The result message from that post is shown inside the card.
 */
package com.velvirex.userapp.ui.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvirex.userapp.R
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.ShopOrderTimeline
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.ui.theme.verifiedGreen

import kotlinx.coroutines.launch

@Composable
fun ShopOrderDetailScreen(
    orderId: String,
    userId: Int,
    onBackClick: () -> Unit
) {
    val context = LocalContext.current
    // Coroutines launched from this scope are cancelled when the screen leaves composition, so a
    // return submission still in flight is dropped if the user navigates away.
    val scope = rememberCoroutineScope()

    // Holds null both before the first load finishes and after a failed load; `loading` is what
    // tells these two cases apart.
    var timeline by remember { mutableStateOf<ShopOrderTimeline?>(null) }
    // Starts as true so the very first frame shows the spinner instead of the "could not load"
    // text.
    var loading by remember { mutableStateOf(true) }
    var returnReason by remember { mutableStateOf("") }
    // Null hides the message line; after the first submit tap it always holds text, either a
    // success or a failure note.
    var returnMessage by remember { mutableStateOf<String?>(null) }

    // Keyed on orderId, so the fetch runs again and the spinner comes back whenever a different
    // order is shown.
    LaunchedEffect(orderId) {
        loading = true
        timeline = try {
            // A null response body, a null data field or any thrown error all end as a null
            // timeline.
            ApiClient.getApiService().getShopOrderTimeline(orderId).await()?.data
        } catch (_: Throwable) {
            null
        }
        loading = false
    }

    Scaffold(
        topBar = {
            Column(modifier = Modifier.statusBarsPadding()) {
                VelvirexTopBar(title = orderId, onBackClick = onBackClick)
            }
        },
        containerColor = Color(0xFFF8FAFC)
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(20.dp)
        ) {
            if (loading) {
                CircularProgressIndicator(color = primaryOrange)
                // Returning from the Scaffold content lambda stops emitting the rest of the
                // column, so only the spinner is drawn on this pass.
                return@Scaffold
            }

            val data = timeline
            // Copied into a local val so the smart cast to non-null holds for the rest of the
            // block.
            if (data == null) {
                Text("Could not load order timeline", color = Color.Gray)
                return@Scaffold
            }

            Text("Delivery progress", fontSize = 18.sp, fontWeight = FontWeight.Black)
            Spacer(modifier = Modifier.height(16.dp))

            // Steps are drawn in the order the server returned them, one row each with a status
            // dot and a text column.
            data.timeline.forEach { step ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The dot is green for completed steps and grey for all others.
                    Box(
                        modifier = Modifier
                            .size(12.dp)
                            .background(
                                if (step.done) verifiedGreen else Color(0xFFCBD5E1),
                                shape = CircleShape
                            )
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    Column {
                        // The label falls back to the step key and then to an empty string, so a
                        // step with label null and key "shipped" shows "shipped".
                        Text(
                            step.label ?: step.key.orEmpty(),
                            color = if (step.current) Color(0xFF0F172A) else Color(0xFF64748B),
                            fontWeight = if (step.current) FontWeight.Bold else FontWeight.Medium
                        )
                        // The timestamp line is drawn only when the step carries one.
                        step.at?.let {
                            Text(it, color = Color(0xFF94A3B8), fontSize = 11.sp)
                        }
                    }
                }
            }

            // With no return eligibility the screen ends after the timeline.
            if (data.returnEligible) {
                Spacer(modifier = Modifier.height(24.dp))
                Surface(
                    shape = RoundedCornerShape(16.dp),
                    color = Color.White,
                    shadowElevation = 2.dp
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text(stringResource(R.string.shop_return_policy), color = primaryOrange, fontWeight = FontWeight.Bold)
                        // A missing deadline is shown as a dash rather than hidden.
                        Text(
                            text = "Deadline: ${data.returnDeadline ?: "—"}",
                            color = Color(0xFF64748B),
                            fontSize = 12.sp,
                            modifier = Modifier.padding(top = 4.dp)
                        )
                        OutlinedTextField(
                            value = returnReason,
                            onValueChange = { returnReason = it },
                            label = { Text("Return reason") },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 12.dp),
                            minLines = 2
                        )
                        returnMessage?.let {
                            Text(it, color = Color(0xFF64748B), fontSize = 12.sp, modifier = Modifier.padding(top = 8.dp))
                        }
                        // Tapping sends the current reason text together with userId as a map body
                        // for this order.
                        Button(
                            onClick = {
                                scope.launch {
                                    returnMessage = try {
                                        val response = ApiClient.getApiService().submitShopReturn(
                                            orderId,
                                            mapOf("userId" to userId, "reason" to returnReason)
                                        ).await()
                                        // The result depends only on the success flag; any other
                                        // content of the response is not shown.
                                        if (response.success) "Return request submitted" else "Request failed"
                                    } catch (throwable: Throwable) {
                                        // An exception's own message is shown to the user when it
                                        // has one, falling back to the generic failure text.
                                        throwable.message ?: "Request failed"
                                    }
                                }
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 12.dp),
                            enabled = returnReason.length >= 5,
                            colors = ButtonDefaults.buttonColors(containerColor = primaryOrange)
                        ) {
                            Text("Submit return request")
                        }
                    }
                }
            }
        }
    }
}
