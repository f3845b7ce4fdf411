/*
 * String callback that ignores its argument and does nothing.
 */
package com.velvirex.userapp.ui.chat

internal object EmptyStringHandler : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
