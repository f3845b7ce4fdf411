/*
 * Sends a recharge request through the shared API service and suspends until the wrapped result
 * arrives, without retry or fallback.
 */
package com.velvirex.userapp.data.repository

import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.ApiResponse
import com.velvirex.userapp.models.RechargeRequest
import com.velvirex.userapp.models.RechargeResult

class RechargeRepository {

    suspend fun executeRecharge(request: RechargeRequest): ApiResponse<RechargeResult> {
        return ApiClient.apiService.executeRecharge(request).await()
    }
}
