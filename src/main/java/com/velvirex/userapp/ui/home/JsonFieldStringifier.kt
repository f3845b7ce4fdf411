/*
 * Maps a field name to that JSON field's value, stringified by jsonAnyToString.
 */
package com.velvirex.userapp.ui.home

import org.json.JSONObject

private class JsonFieldStringifier(
    private val viewModel: RideViewModel,
    private val data: JSONObject,
) : (String) -> String? {
    override fun invoke(it: String): String? = viewModel.jsonAnyToString(data.opt(it))
}
