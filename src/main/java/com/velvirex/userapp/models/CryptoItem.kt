/*
 * Immutable display record for one crypto asset, with balances already formatted as text.
 */
package com.velvirex.userapp.models

data class CryptoItem(
    val name: String,
    val symbol: String,
    val network: String,
    val iconRes: Int,
    val networkIconRes: Int,
    val balanceUsd: String,
    val balanceCrypto: String
)
