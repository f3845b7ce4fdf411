package com.velvirex.userapp.api

import com.velvirex.userapp.models.BalanceResponse
import com.velvirex.userapp.models.HubTransferRequest
import com.velvirex.userapp.models.HubTransferResponse
import com.velvirex.userapp.models.StatementResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

// ──────────────────────────────────────────────────────────
// Wallet API for user ↔ user transfers.
//   • /wallet/transfer — transfer (x-admin-key auth)
//   • /wallet/balance, /wallet/statement — wallet reads
// ──────────────────────────────────────────────────────────
interface HubMoneyApi {

    // Balance read with explicit userId
    @GET("wallet/balance")
    fun getBalance(@Query("userId") userId: String): Call<BalanceResponse>

    // Statement listing
    @GET("wallet/statement")
    fun getStatement(
        @Query("userId") userId: String,
        @Query("limit") limit: Int = 20,
    ): Call<StatementResponse>

    // BDT user→user transfer (PIN optional)
    @POST("wallet/transfer")
    fun transfer(
        @Header("x-admin-key") adminKey: String,
        @Body body: HubTransferRequest,
    ): Call<HubTransferResponse>
}
