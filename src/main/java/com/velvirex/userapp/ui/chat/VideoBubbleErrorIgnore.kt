/*
 * Image load listener that ignores the error state it receives.
 */
package com.velvirex.userapp.ui.chat

import coil.compose.AsyncImagePainter

private object VideoBubbleErrorIgnore : (AsyncImagePainter.State.Error) -> Unit {
    override fun invoke(it: AsyncImagePainter.State.Error) {
    }

}
