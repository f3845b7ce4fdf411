/*
 * Shows a confirmation dialog for promoting a post or product, built from a BoostConfirmState held
 * by the feed view model. BoostConfirmHost reads the view model's pending boost and composes
 * nothing while it is null; otherwise it hands the state to BoostConfirmDialog and routes confirm
 * and dismiss back to the view model. The dialog branches on eligibility: eligible states show the
 * cost and a confirm button, ineligible ones show a message and optional reasons with only Cancel.
 */
package com.velvirex.userapp.ui.promo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvirex.userapp.models.BoostConfirmState
import com.velvirex.userapp.ui.chat.SocialFeedViewModel

// Whole amounts are shown without decimals, others with two.
private fun formatTaka(value: Double): String =
    if (kotlin.math.abs(value % 1.0) < 0.001) value.toInt().toString() else "%.2f".format(value)

@Composable
fun BoostConfirmDialog(
    pending: BoostConfirmState,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // For example, a cost of 50.0 becomes "৳50" and 49.5 becomes "৳49.50".
    val costLabel = "৳" + formatTaka(pending.cost)
    // Any kind other than exactly "product", including an empty one, is worded as a post.
    val noun = if (pending.kind == "product") "product" else "post"
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                "Promote this $noun",
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.Top,
                   horizontalAlignment = Alignment.Start) {
                if (pending.eligible) {
                    Text("Promote for $costLabel", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Wallet will be charged $costLabel if you have balance. Otherwise admin will review it.",
                        fontSize = 14.sp,
                        color = Color(0xFF6B7280)
                    )
                } else {
                    // An empty or whitespace-only message falls back to the default text.
                    Text(
                        pending.message.ifBlank { "Not eligible to promote yet" },
                        fontSize = 14.sp
                    )
                    // The spacer is added only with reasons, so a lone message has no trailing
                    // gap.
                    if (pending.reasons.isNotEmpty()) {
                        Spacer(Modifier.height(8.dp))
                        pending.reasons.forEach { reason ->
                            Text(
                                "• $reason",
                                fontSize = 13.sp,
                                color = Color(0xFF6B7280)
                            )
                        }
                    }
                }
            }
        },
        confirmButton = {
            if (pending.eligible) {
                // Ineligible states leave the confirm slot empty, so Cancel is the only button.
                TextButton(onClick = onConfirm) {
                    Text(
                        "Promote for $costLabel",
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        }
    )
}

@Composable
fun BoostConfirmHost(viewModel: SocialFeedViewModel) {
    // With no pending boost nothing is composed, so the dialog exists only while a state is
    // pending.
    val pending = viewModel.pendingBoost ?: return
    // Tapping outside the dialog also reaches dismissBoostConfirm through onDismissRequest.
    BoostConfirmDialog(
        pending = pending,
        onConfirm = { viewModel.confirmPendingBoost() },
        onDismiss = { viewModel.dismissBoostConfirm() }
    )
}
