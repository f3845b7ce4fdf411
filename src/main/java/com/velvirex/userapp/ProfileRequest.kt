/*
 * Makes a blocking Retrofit call for the uid's profile, sending the current time in milliseconds
 * with it.
 */
package com.velvirex.userapp

import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.models.ApiResponse
import com.velvirex.userapp.models.User
import retrofit2.Response

internal fun profileRequest(uid: Int): Response<ApiResponse<User>> =
    ApiClient.apiService.getUserProfile(uid, System.currentTimeMillis()).execute()
