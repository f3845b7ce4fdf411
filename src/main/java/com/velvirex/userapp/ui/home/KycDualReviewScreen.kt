/*
 * Shows the captured front and back photos stacked in a scrolling column, each followed by its own
 * retake button, with one Confirm at the end. Both sides are drawn by the same loop over a label,
 * a bitmap and a retake callback.
 */
package com.velvirex.userapp.ui.home

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.components.VelvirexTopBar

/** Both photographed pages side by side in one column, each with its own retake. */
@Composable
fun KycDualReviewScreen(
    frontImage: Bitmap?,
    backImage: Bitmap?,
    onBackClick: () -> Unit,
    onRetakeFront: () -> Unit,
    onRetakeBack: () -> Unit,
    onConfirm: () -> Unit
) {
    Scaffold(topBar = { VelvirexTopBar("Review Document", onBackClick) }) { padding ->
        Column(
            Modifier.padding(padding).padding(24.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A null bitmap only skips that side's image; its label and retake button still
            // appear.
            listOf(Triple("Front side", frontImage, onRetakeFront), Triple("Back side", backImage, onRetakeBack)).forEach { (label, photo, retake) ->
                Text(label)
                photo?.let { Image(it.asImageBitmap(), label, Modifier.fillMaxWidth().height(180.dp)) }
                // The button text takes the label's first word: "Front side" gives "Retake Front".
                VastButton("Retake ${label.substringBefore(' ')}", retake)
            }
            // Confirm is shown whichever photos are present.
            VastButton("Confirm", onConfirm)
        }
    }
}
