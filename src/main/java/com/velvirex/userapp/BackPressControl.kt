package com.velvirex.userapp

import java.util.concurrent.atomic.AtomicBoolean

/**
 * One-shot token that tells a screen whether it was reached by a forward navigation.
 *
 * The screen that navigates forward grants the token; the destination consumes it when it opens.
 * A destination that is shown again by a back press finds no token and can leave at once.
 */
internal object BackPressControl {
    private val forwardNav = AtomicBoolean(false)

    fun grantForwardNav() {
        forwardNav.set(true)
    }

    fun tryConsumeForwardNav(): Boolean = forwardNav.getAndSet(false)
}
