/*
 * Shows a spin-the-wheel prize dialog built from three stacked canvases: a rotating ring of prize
 * segments, a fixed ring of tick circles and a fixed pointer. The wheel's angle lives in an
 * Animatable. The spin handler receives that Animatable along with the spinning flag, the result
 * text and the result-visible flag. Those states decide which button shows and whether the dialog
 * can be closed. Once a result is visible, the spin button gives way to a claim button that passes
 * the won text to onRewardClaimed.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.theme.primaryOrange

/** Eight prizes, one per 45-degree segment of the wheel. */
private val LOTTERY_REWARDS = listOf(
    "10 Points", "Free Delivery", "5% Off", "25 Points",
    "50 Points", "৳20 Cashback", "15% Off", "100 Points"
)

/**
 * Four fill colours, passed alongside the eight prizes to the segment painter, which decides how
 * they map onto segments.
 */
private val LOTTERY_COLORS = listOf(
    Color(0xFFF95C00), Color(0xFFFFB74D), Color(0xFFE05300), Color(0xFFFFE0B2)
)

/**
 * Spin-the-wheel dialog. A spin picks the prize under the pointer; claiming hands it to
 * onRewardClaimed.
 */
@Composable
fun LotterySpinDialog(
    onDismiss: () -> Unit,
    onRewardClaimed: (String) -> Unit,
) {
    // This scope is bound to the dialog's composition, so a spin launched in it is cancelled if
    // the dialog leaves the screen.
    val scope = rememberCoroutineScope()
    // Holds the wheel angle in degrees, as Modifier.rotate expects. It starts at 0 each time the
    // dialog enters composition.
    val rotation = remember { Animatable(0f) }
    // While true, this blocks the spin button, the Close button and dismissal by back press or
    // outside tap.
    val isSpinning = remember { mutableStateOf(false) }
    val rewardResult = remember { mutableStateOf("") }
    // Chooses between the spin button and the result text with its claim button.
    val showResult = remember { mutableStateOf(false) }

    // Dismiss requests are dropped mid-spin, so the dialog cannot vanish before a result is shown.
    Dialog(onDismissRequest = { if (!isSpinning.value) onDismiss() }) {
        Card(
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("Spin & Win", color = Color(0xFF111827), fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(16.dp))
                // Canvases inside the box draw in order, so the pointer is drawn last and sits on
                // top of the wheel.
                Box(modifier = Modifier.size(240.dp)) {
                    // Only this canvas gets the rotation. The tick circles share its size and 12dp
                    // top padding but stay still. The 12dp gap at the top leaves room for the 24dp
                    // pointer anchored there.
                    Canvas(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(top = 12.dp)
                            .rotate(rotation.value),
                        onDraw = LotterySpinSegments(LOTTERY_REWARDS, LOTTERY_COLORS)
                    )
                    Canvas(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(top = 12.dp),
                        onDraw = LotterySpinTickCircles
                    )
                    Canvas(
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.TopCenter),
                        onDraw = LotterySpinPointer
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
                if (showResult.value) {
                    Text(
                        "You won: ${rewardResult.value}",
                        color = primaryOrange,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // The claim handler is rebuilt on each recomposition with the reward text
                    // current at that moment.
                    Button(
                        onClick = LotterySpinRewardClaim(onRewardClaimed, rewardResult.value),
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = primaryOrange)
                    ) {
                        Text(stringResource(R.string.claim_now), color = Color.White, fontWeight = FontWeight.Bold)
                    }
                } else {
                    Button(
                        onClick = LotterySpinDialogSpinClick(
                            scope, isSpinning, rotation, LOTTERY_REWARDS, rewardResult, showResult
                        ),
                        enabled = !isSpinning.value,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = primaryOrange),
                        content = lotterySpinButtonLabel(isSpinning.value)
                    )
                }
                // Close only dismisses and never calls onRewardClaimed, so a prize that is shown
                // but not claimed is not handed on.
                TextButton(onClick = onDismiss, enabled = !isSpinning.value) {
                    Text("Close", color = Color(0xFF6B7280))
                }
            }
        }
    }
}
