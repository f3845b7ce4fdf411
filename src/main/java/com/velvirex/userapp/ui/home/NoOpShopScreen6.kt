/*
 * Defines a stateless callback object that does nothing when invoked.
 */
package com.velvirex.userapp.ui.home

/**
 * Shared singleton, so every use refers to one instance.
 */
internal object NoOpShopScreen6 : () -> Unit {
    override operator fun invoke() {}
}
