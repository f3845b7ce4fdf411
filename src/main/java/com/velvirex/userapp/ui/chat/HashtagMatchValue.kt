/*
 * Maps each regex match to the whole text it matched.
 */
package com.velvirex.userapp.ui.chat

import kotlin.text.MatchResult

private class HashtagMatchValue : (MatchResult) -> String {
    override fun invoke(match: MatchResult): String = match.value
}
