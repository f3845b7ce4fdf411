/*
 * Text callback that ignores the string it receives and does nothing.
 */
package com.velvirex.userapp.ui.chat

private object SharedPostChatCardTextIgnore : (String) -> Unit {
    override fun invoke(it: String) {
    }

}
