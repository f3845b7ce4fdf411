/*
 * Invoking it resets the shared report-target state to null, so composables reading that state
 * recompose with no post selected.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.SocialPost

private class ClearReportPostTarget(
    private val reportPostTarget: MutableState<SocialPost?>
) : () -> Unit {
    override fun invoke() {
        reportPostTarget.value = null
    }
}
