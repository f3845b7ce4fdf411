/*
 * Compose screen that shows how many courier zones the server returned, takes a parcel weight,
 * asks the server for a delivery quote and then lets the user continue. The zone request runs once
 * from a launched effect, while quotes are fetched on demand by fetchQuote on the composition's
 * coroutine scope. The remembered states are shared by the effect, fetchQuote and the layout, so
 * each write there recomposes the matching text or button. The quote is shown but never handed to
 * onContinue.
 */
package com.velvirex.userapp.ui.courier

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.theme.PrimaryOrange
import kotlinx.coroutines.launch

@Composable
fun CourierQuoteScreen(
    onBackClick: () -> Unit,
    onContinue: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val weightKg = remember { mutableStateOf("1") }
    val zoneInfo = remember { mutableStateOf("Loading zones…") }
    val quoteText = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }

    // Keyed on Unit, so zones load once when the screen enters composition, and the request is
    // cancelled if it leaves.
    LaunchedEffect(Unit) {
        try {
            val res = ApiClient.apiService.courierZones().await()
            zoneInfo.value = if (res.success) {
                val root = res.data as? Map<*, *>
                val zones = root?.get("zones") as? List<*>
                // Uses the size of a "zones" list if there is one, else the number of top-level
                // keys, else 0; for example {"zones":[x,y,z]} gives 3, {"a":1,"b":2} gives 2, and
                // non-map data gives 0.
                val n = zones?.size ?: root?.keys?.size ?: 0
                "Zones: $n loaded"
            } else {
                res.message ?: "Zones unavailable"
            }
        } catch (e: Exception) {
            // A network or parsing exception replaces the loading text with its message.
            zoneInfo.value = e.message ?: "Zones unreachable"
        }
    }

    fun fetchQuote() {
        // The busy flag blocks a second request, since taps can land before recomposition disables
        // the button.
        if (busy.value) return
        busy.value = true
        scope.launch {
            try {
                // Empty or unparsable input such as "" or "1.2.3", which the field's filter still
                // allows, is sent as 1.0 kg.
                val w = weightKg.value.toDoubleOrNull() ?: 1.0
                val body = mapOf(
                    "weight_kg" to w,
                    "cod" to false,
                    "pieces" to 1
                )
                val res = ApiClient.apiService.courierQuote(body).await()
                quoteText.value = if (res.success && res.data != null) {
                    val d = res.data!!
                    // The first non-null key wins in the order total, fee, amount; if none is
                    // present the text reads "৳null", and a missing breakdown likewise prints
                    // "null".
                    val total = d["total"] ?: d["fee"] ?: d["amount"]
                    val breakdown = d["rate_card"] ?: d["breakdown"]
                    "Quote: ৳$total\n$breakdown"
                } else {
                    res.message ?: "Quote failed"
                }
                // The toast appears only when the response succeeds and carries data.
                if (res.success && res.data != null) {
                    Toast.makeText(context, "Quote ready", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                quoteText.value = e.message ?: "Quote error"
            } finally {
                // Runs after success, failure or cancellation, so the quote button is always
                // enabled again.
                busy.value = false
            }
        }
    }

    Scaffold(
        topBar = { VelvirexTopBar(title = "Delivery quote", onBackClick = onBackClick) }
    ) { scaffoldPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(scaffoldPadding)
                .padding(20.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(zoneInfo.value, fontSize = 14.sp)
            Spacer(modifier = Modifier.height(12.dp))
            OutlinedTextField(
                value = weightKg.value,
                onValueChange = { weightKg.value = it.filter { ch -> ch.isDigit() || ch == '.' } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Weight (kg)") },
            )
            Spacer(modifier = Modifier.height(12.dp))
            Button(
                onClick = { fetchQuote() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                enabled = !busy.value,
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = PrimaryOrange
                )
            ) {
                Text(if (busy.value) "Quoting…" else "Get rate card quote")
            }
            // The result area appears only after the first quote attempt, whether it succeeded or
            // failed.
            quoteText.value?.let {
                Spacer(modifier = Modifier.height(16.dp))
                Text(it, fontWeight = FontWeight.Medium)
            }
            Spacer(modifier = Modifier.height(24.dp))
            // Continue is always enabled and does not wait for a quote or for the zones to load.
            Button(
                onClick = onContinue,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(26.dp),
                enabled = true,
                colors = ButtonDefaults.buttonColors(
                    containerColor = PrimaryOrange
                )
            ) {
                Text("Continue")
            }
        }
    }
}
