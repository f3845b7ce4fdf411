/*
 * Image load listener that ignores the success state it receives.
 */
package com.velvirex.userapp.ui.chat

import coil.compose.AsyncImagePainter

private object VideoBubbleSuccessIgnore : (AsyncImagePainter.State.Success) -> Unit {
    override fun invoke(it: AsyncImagePainter.State.Success) {
    }

}
