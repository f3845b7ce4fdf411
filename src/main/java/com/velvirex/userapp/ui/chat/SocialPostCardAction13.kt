/*
 * Empty no-argument action; invoking it has no effect at all.
 */
package com.velvirex.userapp.ui.chat

private object SocialPostCardAction13 : () -> Unit {
    override fun invoke() {
    }
}
