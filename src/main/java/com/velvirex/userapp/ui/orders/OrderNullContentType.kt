/*
 * Gives every order the same null content type, whatever its fields hold.
 */
package com.velvirex.userapp.ui.orders

import com.velvirex.userapp.models.OrderHistory

internal object OrderNullContentType : Function1<OrderHistory, Void?> {
    override fun invoke(value: OrderHistory): Void? = null
}
