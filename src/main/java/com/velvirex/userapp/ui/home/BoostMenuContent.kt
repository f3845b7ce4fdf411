/*
 * Builds the "Boost product" entry of a product's dropdown menu and, when it is tapped, turns the
 * account's monetization status into a pending boost confirmation. It works only through shared
 * Compose state: it closes the menu, reads the busy flag, and stores a BoostConfirmState in
 * pendingBoost for other UI to act on. It does not perform the boost itself.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.velvirex.userapp.data.SocialRepository
import com.velvirex.userapp.models.BoostConfirmState
import com.velvirex.userapp.models.ShopProduct

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BoostMenuContent(
    private val product: ShopProduct,
    private val scope: CoroutineScope,
    private val menuExpanded: MutableState<Boolean>,
    private val boostBusy: MutableState<Boolean>,
    private val socialRepo: SocialRepository,
    private val currentUserId: Int,
    private val pendingBoost: MutableState<BoostConfirmState?>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
                // The menu is closed before either guard runs, so a tap still dismisses it when
                // the product has no usable id or a boost is already in progress.
                DropdownMenuItem(
                    text = { Text("Boost product") },
                    onClick = {
                        menuExpanded.value = false
                        val pid = product.id?.takeIf { it.isNotBlank() } ?: return@DropdownMenuItem
                        if (boostBusy.value) return@DropdownMenuItem
                        scope.launch {
                            // A failed status fetch becomes null, which falls back to a cost of
                            // 50.0, eligible true, an empty message and no reasons.
                            val st = socialRepo.fetchMonetizationStatus(currentUserId).getOrNull()
                            pendingBoost.value =
                                BoostConfirmState(
                                    productId = pid,
                                    kind = "product",
                                    cost = st?.boostCost ?: 50.0,
                                    eligible =
                                        if (st == null) {
                                            true
                                        } else {
                                            // Only an enabled but ineligible status blocks the
                                            // boost: enabled=true with eligible=false gives false,
                                            // while enabled=false with eligible=false gives true.
                                            if (!st.eligible && st.enabled) {
                                                false
                                            } else {
                                                true
                                            }
                                        },
                                    message = st?.message.orEmpty(),
                                    reasons = st?.reasons ?: emptyList(),
                                )
                        }
                    },
                )
    }
}
