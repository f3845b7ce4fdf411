package com.velvirex.userapp.ui.medical

/**
 * Default emergency action that does nothing.
 */
internal object NoOpAction : () -> Unit {
    /**
     * Returns Unit with no side effect, so it can fill any () -> Unit action slot.
     */
    override fun invoke() = Unit
}
