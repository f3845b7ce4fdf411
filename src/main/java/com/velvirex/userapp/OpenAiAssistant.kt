/*
 * Exposes navigation to the "ai_assistant" route as a no-argument callable.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class OpenAiAssistant(private val navController: NavHostController) : () -> Unit {
    override fun invoke() = navController.navigate("ai_assistant")
}
