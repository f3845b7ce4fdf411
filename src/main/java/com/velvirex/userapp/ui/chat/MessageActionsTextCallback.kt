/*
 * A string callback with an empty body; invoking it changes nothing.
 */
package com.velvirex.userapp.ui.chat

internal object MessageActionsTextCallback : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
