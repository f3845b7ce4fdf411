/*
 * Empty zero-argument callback that returns Unit without reading or changing state.
 */
package com.velvirex.userapp.ui.home

internal object WalletScreenLambda6: () -> Unit{ override fun invoke() = Unit }
