/*
 * Looks up a field of the JSON payload by key and converts its value through jsonAnyToString.
 */
package com.velvirex.userapp.ui.home

import org.json.JSONObject

private class ListenForAssignmentFieldLookup(private val viewModel: RideViewModel, private val data: JSONObject) : ((String) -> String?) {
    override fun invoke(key: String) = viewModel.jsonAnyToString(data.opt(key))
}
