/*
 * Fetches the service list from the shared API service and returns the wrapped response unchanged,
 * with nothing cached between calls.
 */
package com.velvirex.userapp.data.repository

import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.ApiResponse
import com.velvirex.userapp.models.Service

/**
 * Loads the service list from the API.
 */
class ServicesRepository {
    suspend fun getServices(): ApiResponse<List<Service>> {
        return ApiClient.apiService.getServices().await()
    }
}
