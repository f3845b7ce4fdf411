/*
 * Binds one search result to the selection callback, so a row click passes that result on.
 */
package com.velvirex.userapp.ui.courier

import com.velvirex.userapp.models.LocationSearchResult

internal class SelectResultAction(
    private val onSelectResult: (LocationSearchResult) -> Unit,
    private val result: LocationSearchResult,
) : () -> Unit {
    override fun invoke() = onSelectResult(result)
}
