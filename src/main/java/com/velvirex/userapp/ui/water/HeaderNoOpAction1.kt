/*
 * Singleton zero-argument function; invoking it returns at once with no effect.
 */
package com.velvirex.userapp.ui.water

internal object HeaderNoOpAction1 : () -> Unit {
    override fun invoke(): Unit {
        return
    }
}
