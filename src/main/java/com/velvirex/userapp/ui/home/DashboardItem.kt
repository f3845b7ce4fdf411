/*
 * Lazy-list item that draws HishabDashboard from the current metrics and from the view model's
 * user name and profile image. Each dashboard tap is wrapped in a gate class that hands canMutate,
 * onAuthRequired and an action to gateMutate. The score, insight, they-owe and I-owe taps carry a
 * fixed report type, while the report tap maps its action string to one.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.ui.components.HishabDashboard

internal class DashboardItem(
    private val viewModel: HishabViewModel,
    private val metrics: State<HishabDashboardMetrics>,
    private val canMutate: kotlin.Boolean,
    private val onAuthRequired: () -> Unit
) : @Composable (LazyItemScope) -> Unit {
    /**
     * Reading metrics.value in this composable makes the item recompose when the metrics state
     * changes.
     */
    @Composable
    override fun invoke(
        scope: LazyItemScope
        ) {
        // The handlers are new instances on each recomposition, unlike SearchItem's remembered
        // SetQuery.
        HishabDashboard(
            metrics = metrics.value,
            userName = viewModel.userName,
            userImageUrl = viewModel.profileImageUrl,
            onScoreClick = GateScore(viewModel, canMutate, onAuthRequired),
            onInsightClick = GateInsight(viewModel, canMutate, onAuthRequired),
            onTheyOweClick = GateTheyOwe(viewModel, canMutate, onAuthRequired),
            onIOweClick = GateIOwe(viewModel, canMutate, onAuthRequired),
            onReportClick = SelectReport(viewModel, canMutate, onAuthRequired),
            modifier = Modifier.padding(top = 8.dp)
        )
    }
}
