/*
 * Sends a manual mobile-money top-up with amount, provider and transaction id; execute() blocks,
 * so call it off the main thread.
 */
package com.velvirex.userapp

import com.velvirex.userapp.api.ApiClient

internal class MfsTopUpRequest(private val amt: Double, private val provider: String, private val trxId: String) {
    operator fun invoke() = ApiClient.apiService.walletTopUpMfs(
        mapOf(
            "amount" to amt,
            "provider" to provider,
            "trx_id" to trxId,
            "manual" to "manual"
        )
    ).execute()
}
