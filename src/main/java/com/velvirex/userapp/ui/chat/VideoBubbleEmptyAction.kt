/*
 * Action that does nothing when invoked.
 */
package com.velvirex.userapp.ui.chat

private object VideoBubbleEmptyAction : () -> Unit {
    override fun invoke() {
    }

}
