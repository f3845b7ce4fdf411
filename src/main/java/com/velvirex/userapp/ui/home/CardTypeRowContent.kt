/*
 * Adds one lazy-list item for each of five card brands, each pairing the brand name with its logo
 * drawable.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.velvirex.userapp.R

private fun LazyListScope.CardTypeRowContent(selectedCardTypeState: MutableState<String>) {
    // The remembered lambda, keyed on the pair, writes the brand name into the shared selection,
    // which drives each item's highlight.
    items(listOf("Visa" to R.drawable.visa, "Mastercard" to R.drawable.mastercard, "Amex" to R.drawable.american_express, "Nexus" to R.drawable.nexus_pay, "UnionPay" to R.drawable.unionpay)) { card -> CardTypeItem(card.second, selectedCardTypeState.value == card.first, remember(card) { { selectedCardTypeState.value = card.first } }) }
}
