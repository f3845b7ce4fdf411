/*
 * Adds one LoanOfferCard per offer to a lazy list, reading the current offers from state each time
 * it is invoked.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import com.velvirex.userapp.models.LoanOffer

internal class LoanOffersRowContent(
    private val loans: State<List<LoanOffer>>,
    private val onNavigate: (String) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // A blank offer id falls back to "personal", so an id of "  " navigates to
        // "loan/personal".
        scope.items(loans.value) { offer ->
            LoanOfferCard(loan = offer) { onNavigate("loan/${offer.id.ifBlank { "personal" }}") }
        }
    }
}
