/*
 * Shows the outcome of a single mobile recharge or electricity bill payment and lets the user
 * retry or leave. On first composition it checks the view model's state and submits only when that
 * state is Idle. It then redraws from the collected `rechargeState`: a spinner while Idle or
 * Loading, a badge for Success or Error, a box with the payment details, and buttons. A Success
 * whose result status reads pending or processing gets its own badge. `submit` is the only place
 * that picks between the bill call and the recharge call, and both the first launch and "Try
 * again" go through it.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.WalletManager

/**
 * Runs the recharge (or, for an "ELEC-" [operator], the electricity bill) once and shows its
 * progress and result. [onDone] leaves the flow.
 */
@Composable
fun PaymentStatusScreen(
    amount: String,
    operator: String,
    mobileNumber: String,
    onDone: () -> Unit,
    viewModel: RechargeViewModel = viewModel(),
) {
    val state by viewModel.rechargeState.collectAsState()
    val isBill = operator.startsWith("ELEC-", ignoreCase = true)

    // Picks the view model call from the operator prefix. For example, "ELEC-Desco" goes to
    // `payUtilityBill` and "Grameenphone" goes to `executeRecharge`; both get the same three
    // arguments in the same order.
    fun submit() {
        if (isBill) {
            viewModel.payUtilityBill(mobileNumber, operator, amount)
        } else {
            viewModel.executeRecharge(mobileNumber, operator, amount)
        }
    }

    // The view model lives as long as this back-stack entry, so a payment already sent is not
    // sent again when the screen is composed anew.
    LaunchedEffect(Unit) {
        // This reads `.value` directly, so the check sees the state at the moment the effect runs.
        // Any other state (Loading, Success, Error) skips the submit.
        if (viewModel.rechargeState.value is RechargeState.Idle) submit()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // A delegated local such as `state` cannot be smart-cast, so it is copied into `s`. The
        // `is` checks below can then use the Success and Error fields.
        val s = state
        // This is non-empty only for a Success that has a status; every other state gives "". For
        // example, a status of "Processing" becomes "processing" and counts as pending, while a
        // Success with a null status gives "" and is shown as completed.
        val status = (s as? RechargeState.Success)?.result?.status.orEmpty().lowercase()
        val pending = status == "pending" || status == "processing"
        // Idle is drawn the same as Loading because the launch effect submits from Idle right
        // away.
        when (s) {
            is RechargeState.Idle, is RechargeState.Loading -> {
                CircularProgressIndicator(color = primaryOrange, modifier = Modifier.size(56.dp))
                Spacer(Modifier.height(20.dp))
                Text("Processing payment…", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = Color(0xFF111827))
            }
            is RechargeState.Success -> StatusBadge(
                icon = if (pending) Icons.Filled.Schedule else Icons.Filled.CheckCircle,
                tint = if (pending) primaryOrange else Color(0xFF22C55E),
                title = when {
                    // Pending is checked before the bill flag, so a pending bill shows the pending
                    // title and not "Bill paid".
                    pending && isBill -> "Bill payment pending"
                    pending -> "Recharge pending"
                    isBill -> "Bill paid"
                    else -> "Recharge successful"
                },
            )
            is RechargeState.Error -> StatusBadge(
                icon = Icons.Filled.Error,
                tint = Color(0xFFDC2626),
                title = if (isBill) "Bill payment failed" else "Recharge failed",
            )
        }

        Spacer(Modifier.height(24.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Color(0xFFF8FAFC))
                .padding(16.dp),
        ) {
            // `amount` is shown exactly as it was passed in, with only the ৳ sign added in front;
            // it is not parsed or formatted.
            DetailLine("Amount", "৳$amount")
            // For a bill, the provider is shown without its "ELEC-" prefix. For example,
            // "ELEC-Desco" is shown as "Desco".
            DetailLine(if (isBill) "Provider" else "Operator", if (isBill) operator.removePrefix("ELEC-") else operator)
            DetailLine(if (isBill) "Account" else "Mobile number", mobileNumber)
            // The balance row appears only for a Success whose result carries a balance. It is
            // converted to Double before the wallet formatter runs.
            val newBalance = (s as? RechargeState.Success)?.result?.newBalance
            if (newBalance != null) {
                DetailLine("New balance", WalletManager.formatBalanceAmount(newBalance.toDouble()))
            }
        }
        if (s is RechargeState.Error) {
            Spacer(Modifier.height(12.dp))
            Text(s.message, color = Color(0xFFB91C1C), fontSize = 14.sp, textAlign = TextAlign.Center)
        }

        Spacer(Modifier.height(32.dp))
        // "Try again" appears only after an error. `resetState` is called before `submit` so that
        // the new request starts from the view model's reset state and not from the old Error.
        if (s is RechargeState.Error) {
            OutlinedButton(
                onClick = {
                    viewModel.resetState()
                    submit()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                shape = RoundedCornerShape(25.dp),
            ) {
                Text("Try again", color = primaryOrange, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(12.dp))
        }
        // "Done" is disabled only while Loading, so it is already enabled in the brief Idle state
        // before the first submit.
        Button(
            onClick = onDone,
            enabled = s !is RechargeState.Loading,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(containerColor = primaryOrange),
        ) {
            Text("Done", color = Color.White, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Draws the icon at 48dp inside an 80dp circle filled with the same tint at 12% alpha, then the
 * title below it.
 */
@Composable
private fun StatusBadge(icon: androidx.compose.ui.graphics.vector.ImageVector, tint: Color, title: String) {
    Box(
        modifier = Modifier
            .size(80.dp)
            .clip(CircleShape)
            .background(tint.copy(alpha = 0.12f)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(48.dp))
    }
    Spacer(Modifier.height(16.dp))
    Text(title, fontSize = 20.sp, fontWeight = FontWeight.Bold, color = Color(0xFF111827))
}

/**
 * Places the grey label at the left edge and the bold value at the right edge of the row, with the
 * space between them filled by `SpaceBetween`.
 */
@Composable
private fun DetailLine(label: String, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(label, color = Color(0xFF64748B), fontSize = 14.sp)
        Text(value, color = Color(0xFF111827), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}
