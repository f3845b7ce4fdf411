/*
 * Fills the statement's lazy list in a fixed order: one summary card, then transaction rows or an
 * empty card, then an export item. The card passes the shared tab and month states on to
 * StatementSurfaceContent, together with labels and totals already computed by the caller. Which
 * rows are added depends on activeTab.intValue, read on each call, and the list is empty-checked
 * before any rows are added.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.models.Transaction
import java.util.Calendar

/** StatementScreen's `LazyColumn` body: the summary card, the rows of the active tab, then a closing item. */
private class StatementLazyContent(
    private val filtered: List<Transaction>,
    private val activeTab: MutableIntState,
    private val selectedMonth: MutableState<Calendar>,
    private val monthLabel: String,
    private val lastUpdateLabel: String,
    private val startBalance: Double,
    private val endBalance: Double,
    private val moneyIn: Double,
    private val moneyOut: Double,
) : (LazyListScope) -> Unit {
    override fun invoke(lazy: LazyListScope) {
        // The summary card is always the first item, whatever tab is active or whether there are
        // rows.
        lazy.item {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = Color.White,
                shadowElevation = 2.dp,
            ) {
                StatementSurfaceContent(
                    activeTab = activeTab,
                    selectedMonth = selectedMonth,
                    monthLabel = monthLabel,
                    lastUpdateLabel = lastUpdateLabel,
                    startBalance = startBalance,
                    endBalance = endBalance,
                    moneyIn = moneyIn,
                    moneyOut = moneyOut,
                )
            }
        }
        // Tab 0 lists every transaction in filtered; any other tab value falls to the short list
        // below.
        if (activeTab.intValue == 0) {
            if (filtered.isEmpty()) {
                lazy.item { StatementScreenOverlays().EmptyStatementCard() }
            } else {
                // Keys fall back to timestamp, amount and title when id is null, so id null,
                // timestamp 1700, amount 12.5, title Rent gives "1700-12.5-Rent".
                lazy.items(filtered, key = { t -> t.id ?: "${t.timestamp}-${t.amount}-${t.title}" }) { t ->
                    TransactionItemRow(t)
                }
            }
        } else {
            if (filtered.isEmpty()) {
                lazy.item { StatementScreenOverlays().EmptyStatementCard() }
            } else {
                // The second tab lists only the first five transactions.
                val recent = filtered.take(5)
                // The "sum-" prefix sets these keys apart from the first tab's keys, and a null id
                // falls back to the timestamp alone.
                lazy.items(
                    recent,
                    key = { t -> "sum-${t.id ?: t.timestamp}-${t.amount}-${t.title}" }
                ) { t -> TransactionItemRow(t) }
            }
        }
        // The export section is always the last item.
        lazy.item { StatementScreenOverlays().ExportSection() }
    }
}
