package com.velvirex.userapp.ui.chat

/**
 * Callback that ignores every call; as a data object, all references are equal.
 */
internal data object ReelItemNoOp14 : () -> Unit {
    override fun invoke() {}
}
