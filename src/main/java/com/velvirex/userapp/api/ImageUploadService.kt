/*
 * Declares a Retrofit multipart POST to "upload" that sends userId and type as text parts plus one
 * file part, and returns the raw response body.
 */
package com.velvirex.userapp.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ImageUploadService {

    @Multipart
    @POST("upload")
    suspend fun uploadImage(
        @Part("userId") userId: RequestBody,
        @Part("type") type: RequestBody,
        @Part file: MultipartBody.Part
    ): ResponseBody
}
