/*
 * Fetches a user's transaction history by id through the shared API service, suspending on await
 * for the response.
 */
package com.velvirex.userapp.ui.home

import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.ApiResponse
import com.velvirex.userapp.models.Transaction

suspend fun loadTransactions(uid: Int): ApiResponse<List<Transaction>> =
    ApiClient.apiService.getTransactionHistory(uid).await()
