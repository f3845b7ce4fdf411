/*
 * Stores the chosen post language as active, then appends its insertHint to the post content
 * through appendSnippet.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class PostLanguageSelected(
    private val activeLanguage: MutableState<PostLanguage>,
    private val content: MutableState<String>,
) : (PostLanguage) -> Unit {
    override fun invoke(lang: PostLanguage) {
        activeLanguage.value = lang
        appendSnippet(content, lang.insertHint)
    }
}
