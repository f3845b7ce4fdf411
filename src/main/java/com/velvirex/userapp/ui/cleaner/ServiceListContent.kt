/*
 * Emits one row per service into a lazy column when invoked with a LazyListScope, reading the
 * current list from the state on each call. A tap on the card always goes to onServiceClick. The
 * book button also goes to onServiceClick for services with tiers, and to onBookNow for all
 * others.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

import com.velvirex.userapp.ui.cleaner.components.CleanerServiceRow

// ── Service rows ───────────────────────────────────────────────────────────────
internal class ServiceListContent(
    private val servicesDelegate: State<List<CleanerService>>,
    private val onServiceClick: (String) -> Unit,
    private val onBookNow: (String) -> Unit,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        val services = servicesDelegate.value
        // Service ids serve as item keys, so they must be unique within the list, because Compose
        // lazy lists reject duplicate keys.
        val keyProvider = { service: CleanerService -> service.id }
        val defaultContentTypeProvider: (Any?) -> Any? = { null }
        lazyColumn.items(
            services.size,
            if (keyProvider != null) {
                { index -> keyProvider(services[index]) }
            } else {
                null
            },
            { index -> defaultContentTypeProvider(services[index]) },
            { index ->
                val service: CleanerService = services[index]
                CleanerServiceRow(
                    service = service,
                    price = "৳ ${service.displayPrice().toInt()}",
                    onCardClick = { onServiceClick(service.id) },
                    onBookClick = {
                        if (service.hasTiers()) onServiceClick(service.id) else onBookNow(service.id)
                    },
                )
            },
        )
    }
}
