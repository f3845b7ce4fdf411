/*
 * Stateless singleton that fits any () -> Unit callback; calling it changes nothing.
 */
package com.velvirex.userapp.ui.home

/** No-op action. */
object ServiceIntroNoOpAction2 : () -> Unit {
    override fun invoke() {}
}
