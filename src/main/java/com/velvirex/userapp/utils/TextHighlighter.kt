package com.velvirex.userapp.utils

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import java.util.Locale
import java.util.regex.Pattern

/**
 * Utility class for highlighting search query matches in text
 */
object TextHighlighter {
    private const val TAG = "TextHighlighter"
    
    /**
     * Highlights search query matches in the given text
     * @param text The text to apply highlighting to
     * @param query The search query to highlight
     * @param highlightColor The color to use for highlighting
     * @return SpannableString with highlighted search matches
     */
    fun highlightText(
        text: String?,
        query: String?,
        highlightColor: Int
    ): SpannableString {
        if (text.isNullOrEmpty()) {
            return SpannableString("")
        }
        
        if (query.isNullOrEmpty()) {
            return SpannableString(text)
        }
        
        val spannableText = SpannableString(text)
        
        try {
            val queryLower = query.lowercase(Locale.getDefault()).trim()
            // Each word is highlighted on its own, so "new york" marks every "new" and every
            // "york", not only the phrase.
            val searchWords = queryLower.split("\\s+".toRegex())
            
            for (word in searchWords) {
                // A whitespace-only query trims to "" and splits to [""], so no spans are added.
                if (word.isEmpty()) continue
                
                // Create case-insensitive regex pattern
                val pattern = Pattern.compile(
                    Pattern.quote(word),
                    Pattern.CASE_INSENSITIVE
                )
                // Matching runs on the original text, so offsets line up with spannableText.
                val matcher = pattern.matcher(text)
                
                // Overlapping matches from different words get stacked spans on the same
                // characters.
                while (matcher.find()) {
                    val start = matcher.start()
                    val end = matcher.end()
                    
                    // Apply bold style
                    spannableText.setSpan(
                        StyleSpan(Typeface.BOLD),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    
                    // Apply highlight color
                    spannableText.setSpan(
                        ForegroundColorSpan(highlightColor),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            
        } catch (e: Exception) {
            // Any failure returns a span-free copy, dropping spans already set in this call.
            Log.e(TAG, "Error highlighting text: ${e.message}", e)
            // Return original text if highlighting fails
            return SpannableString(text)
        }
        
        return spannableText
    }
    
    /**
     * Highlights both name and address of a location
     * @param name The location name
     * @param address The location address
     * @param query The search query to highlight
     * @param highlightColor The color to use for highlighting
     * @return HighlightResult with highlighted name and address
     */
    fun highlightLocation(
        name: String,
        address: String,
        query: String?,
        highlightColor: Int
    ): HighlightResult {
        // Name and address are highlighted independently with the same query.
        val highlightedName = highlightText(name, query, highlightColor)
        val highlightedAddress = highlightText(address, query, highlightColor)
        
        return HighlightResult(highlightedName, highlightedAddress)
    }
    
    /**
     * Holds the highlighted name and address
     */
    class HighlightResult(
        val highlightedName: SpannableString,
        val highlightedAddress: SpannableString
    )
    
    /**
     * Finds all search query matches in the text
     */
    fun findMatches(text: String?, query: String?): List<MatchPosition> {
        /**
         * Null or empty text or query yields no matches.
         */
        if (text.isNullOrEmpty() || query.isNullOrEmpty()) {
            return mutableListOf()
        }
        
        val matches = mutableListOf<MatchPosition>()
        
        try {
            val queryLower = query.lowercase(Locale.getDefault()).trim()
            val searchWords = queryLower.split("\\s+".toRegex())
            
            for (word in searchWords) {
                if (word.isEmpty()) continue
                
                val pattern = Pattern.compile(
                    Pattern.quote(word),
                    Pattern.CASE_INSENSITIVE
                )
                val matcher = pattern.matcher(text)
                
                // Results are grouped by query word, not sorted by start, and can overlap. A
                // repeated word, as in "a a", adds each of its matches twice.
                while (matcher.find()) {
                    matches.add(
                        MatchPosition(
                            start = matcher.start(),
                            end = matcher.end()
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Matches collected before the failure are still returned.
            Log.e(TAG, "Error finding matches: ${e.message}", e)
        }
        
        return matches
    }
    
    /**
     * Represents the position of a match in the text
     */
    class MatchPosition(
        val start: Int,
        val end: Int
    )
}
