// Stand-in for the app's backend: app & home endpoints (app settings, home banners, latest app build, push-token registration, smart links).
package com.velvirex.stub


fun registerApp(server: StandInServer, state: State) {
    server.get("app/settings") {
        ok(synchronized(state.settings) { LinkedHashMap(state.settings) })
    }
    server.get("home/banners") { ok(state.homeBanners.toList()) }
    server.get("app/version") { ok(state.appRelease ?: mapOf("versionCode" to 0, "apkAvailable" to false)) }
    server.post("fcm/register") { r ->
        val user = state.user(r.body["user_id"].asInt() ?: r.body["userId"].asInt()) ?: server.tokenUser(r)
        val token = r.body["fcm_token"].asText() ?: r.body["token"].asText()
        when {
            user == null -> fail("User not found")
            token == null -> fail("fcm_token is required")
            else -> {
                state.pushTokens[user.id] = mapOf("fcm_token" to token, "device_id" to r.body["device_id"].asText(),
                    "registered_at" to isoTime())
                ok(message = "Push token registered")
            }
        }
    }
    // links/preview is another endpoint
    server.get("links/(?!preview$)([^/]+)") { r ->
        val target = state.smartLinks[r.group(1)]
        if (target == null) fail("Link not found or expired") else ok(mapOf("code" to r.group(1), "targetUrl" to target))
    }
}
