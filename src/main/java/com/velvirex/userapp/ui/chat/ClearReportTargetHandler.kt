/*
 * Resets the shared report-target state to null, dropping the post chosen for reporting.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.SocialPost

internal class ClearReportTargetHandler(
    private val reportPostTarget: MutableState<SocialPost?>,
) : () -> Unit {
    override fun invoke() {
        reportPostTarget.value = null
    }
}
