/*
 * Feeds updateBaseUrl four spellings of one host, with or without a scheme, a trailing slash or
 * the api/v1 path, and expects the same base URL back each time.
 */
package com.velvirex.userapp.api

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ApiClientTest {

    @Test
    fun updateBaseUrlGivesOneApiPrefixWithOrWithoutSlash() {
        for (url in listOf("http://127.0.0.1:4005", "http://127.0.0.1:4005/", "http://127.0.0.1:4005/api/v1/", "127.0.0.1:4005/api/v1")) {
            ApiClient.updateBaseUrl(url)
            // The input URL is the assertion message, so a failure names the spelling that broke.
            assertEquals(url, "http://127.0.0.1:4005/api/v1/", ApiClient.currentBaseUrl)
        }
    }
}
