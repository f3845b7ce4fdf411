/*
 * A second singleton zero-argument function whose invocation does nothing and returns immediately.
 */
package com.velvirex.userapp.ui.water

internal object HeaderNoOpAction2 : () -> Unit {
    override fun invoke(): Unit {
        return
    }
}
