/*
 * Singleton no-argument callback whose invoke does nothing and returns Unit.
 */
package com.velvirex.userapp.ui.home

internal object WalletScreenLambda3: () -> Unit{ override fun invoke() = Unit }
