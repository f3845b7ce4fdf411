/*
 * Order-update callback that saves every update into ActiveCourierSession, then calls onPickedUp
 * when the status is a tracking phase, at most once per shared gate.
 */
package com.velvirex.userapp.ui.courier

import android.content.Context
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.ui.home.ActiveCourierSession
import java.util.concurrent.atomic.AtomicBoolean

private class CourierActiveOrderListener(
    private val oid: String,
    private val context: Context,
    private val pickupGate: AtomicBoolean,
    private val onPickedUp: (String) -> Unit,
) : (Order) -> Unit {
    override fun invoke(updated: Order) {
        val st = updated.status
        // Strips a leading '#', taking orderId first, then the numeric id, then the constructor
        // oid.
        val id = (updated.orderId ?: updated.id?.toString() ?: oid).trimStart('#')
        ActiveCourierSession.save(
            context = context,
            orderId = id,
            tripPhase = st ?: "rider_assigned",
            riderId = updated.riderId ?: updated.riderInfo?.id,
            riderName = updated.riderName ?: updated.riderInfo?.name,
            riderPhone = updated.riderPhone ?: updated.riderInfo?.phone,
        )
        // compareAndSet lets only the first tracking update through the shared gate, so later
        // updates don't call onPickedUp again.
        if (ActiveCourierSession.isTrackingPhase(st) && pickupGate.compareAndSet(false, true)) {
            onPickedUp(id)
        }
    }
}
