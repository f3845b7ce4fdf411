/*
 * String callback singleton whose invoke ignores its argument and does nothing.
 */
package com.velvirex.userapp.ui.chat

internal data object ReelItemStringHandler : (String) -> Unit {
    override fun invoke(it: String) {}
}
