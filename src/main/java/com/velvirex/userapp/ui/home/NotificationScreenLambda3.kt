/*
 * Singleton Function0 whose invoke body is empty and returns Unit.
 */
package com.velvirex.userapp.ui.home

internal object NotificationScreenLambda3 : Function0<Unit> {
    override fun invoke() {
    }
}
