/*
 * Singleton one-argument callback that ignores its String and does nothing else.
 */
package com.velvirex.userapp.ui.home

internal object NotificationScreenLambda1 : Function1<String, Unit> {
    override fun invoke(it: String) {
    }
}
