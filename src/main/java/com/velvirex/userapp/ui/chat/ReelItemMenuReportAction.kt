/*
 * Report menu handler; the menu flag is cleared before the report callback runs, in that order.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class ReelItemMenuReportAction(
    private val onReport: () -> Unit,
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
        onReport()
    }
}
