/*
 * Asks the user, through up to two dialogs shown one after the other, to exempt the app from
 * battery optimization and to allow full-screen intents, with Bengali or English text chosen from
 * the saved language. Two remembered flags decide which dialog is composed. A one-time effect
 * picks the first dialog. Each way out of the battery dialog records that prompt and may then
 * raise the full-screen one. Every permission check, persisted "prompted" flag and settings launch
 * goes through BackgroundCommsHelper, and no dialog appears without a hosting Activity.
 */
package com.velvirex.userapp.ui.components

import android.app.Activity
import android.content.Context
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.velvirex.userapp.utils.BackgroundCommsHelper
import com.velvirex.userapp.utils.LocaleUtils
import com.velvirex.userapp.utils.findActivity

@Composable
fun BackgroundCommsHost() {
    val context = LocalContext.current
    // May be null, for example when the context is not backed by an Activity; the effect and both
    // dialogs then do nothing, since the settings launches take an Activity.
    val activity = context.findActivity()
    val lang = LocaleUtils.getSavedLanguage(context)
    // Only the exact saved code "bn" selects Bengali; any other value falls back to English.
    val isBn = lang == "bn"

    // Both start false and only the effect or the battery dialog's handlers set them to true, so
    // at most one dialog is visible at a time.
    val batteryStep = remember { mutableStateOf(false) }
    val fsiStep = remember { mutableStateOf(false) }

    // The battery prompt comes first; the full-screen intent prompt follows once it is handled.
    LaunchedEffect(Unit) {
        // Leaving both flags false here means nothing is shown for this composition.
        if (activity == null) return@LaunchedEffect
        val needBattery =
            !BackgroundCommsHelper.isIgnoringBatteryOptimizations(context) &&
                !BackgroundCommsHelper.wasBatteryPrompted(context)
        if (needBattery) {
            batteryStep.value = true
            // Stops here so the full-screen check is left to the battery dialog's exit handlers
            // instead of opening a second dialog at once.
            return@LaunchedEffect
        }
        val needFsi =
            !BackgroundCommsHelper.canUseFullScreenIntent(context) &&
                !BackgroundCommsHelper.wasFsiPrompted(context)
        if (needFsi) {
            fsiStep.value = true
        }
    }

    // The activity check is repeated because the effect runs after the first composition, while
    // this block is evaluated on every recomposition.
    if (batteryStep.value && activity != null) {
        AlertDialog(
            onDismissRequest = {
                BackgroundCommsHelper.markBatteryPrompted(context)
                batteryStep.value = false
                if (!BackgroundCommsHelper.canUseFullScreenIntent(context) &&
                    !BackgroundCommsHelper.wasFsiPrompted(context)
                ) {
                    // The full-screen condition is re-read when the dialog closes rather than
                    // taken from the effect, so it reflects the state at that moment.
                    fsiStep.value = true
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        BackgroundCommsHelper.markBatteryPrompted(context)
                        batteryStep.value = false
                        BackgroundCommsHelper.launchRequestDisableBatteryOptimization(activity)
                        if (!BackgroundCommsHelper.canUseFullScreenIntent(context) &&
                            !BackgroundCommsHelper.wasFsiPrompted(context)
                        ) {
                            // This runs right after the settings screen is launched, so the
                            // full-screen dialog is already set to show behind it.
                            fsiStep.value = true
                        }
                    },
                ) {
                    Text(if (isBn) "সেটিংস খুলুন" else "Open settings")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        BackgroundCommsHelper.markBatteryPrompted(context)
                        batteryStep.value = false
                        if (!BackgroundCommsHelper.canUseFullScreenIntent(context) &&
                            !BackgroundCommsHelper.wasFsiPrompted(context)
                        ) {
                            fsiStep.value = true
                        }
                    },
                ) {
                    Text(if (isBn) "পরে" else "Later")
                }
            },
            title = {
                Text(
                    if (isBn) "ব্যাকগ্রাউন্ডে কল/চ্যাট" else "Background calls & chat",
                )
            },
            text = {
                Text(
                    if (isBn) {
                        "অ্যাপ বন্ধ থাকলেও মেসেজ ও ইনকামিং কল পেতে ব্যাটারি অপটিমাইজেশন বন্ধ (Unrestricted) করুন।"
                    } else {
                        "Allow unrestricted battery so chat and incoming calls still arrive when the app is closed."
                    },
                )
            },
        )
    }

    // Confirming here clears the step without calling markFsiPrompted. Dismissing or choosing
    // "Later" does mark it. So after a confirm, a later composition can show this dialog again
    // while full-screen intents are still not allowed.
    if (fsiStep.value && activity != null) {
        AlertDialog(
            onDismissRequest = {
                BackgroundCommsHelper.markFsiPrompted(context)
                fsiStep.value = false
            },
            confirmButton = {
                Button(
                    onClick = {
                        fsiStep.value = false
                        BackgroundCommsHelper.launchRequestFullScreenIntentSettings(activity)
                    },
                ) {
                    Text(if (isBn) "সেটিংস খুলুন" else "Open settings")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        BackgroundCommsHelper.markFsiPrompted(context)
                        fsiStep.value = false
                    },
                ) {
                    Text(if (isBn) "পরে" else "Later")
                }
            },
            title = {
                Text(if (isBn) "ফুল-স্ক্রিন কল" else "Full-screen calls")
            },
            text = {
                Text(
                    if (isBn) {
                        "লক স্ক্রিনে ইনকামিং কল দেখাতে Full-screen intent অনুমতি চালু করুন।"
                    } else {
                        "Enable full-screen intents so incoming calls can appear on the lock screen."
                    },
                )
            },
        )
    }
}
