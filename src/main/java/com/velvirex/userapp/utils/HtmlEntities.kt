package com.velvirex.userapp.utils

import android.text.Html

/**
 * Decodes HTML entities in text.
 */
object HtmlEntities {

    fun decode(raw: String?): String {
        if (raw.isNullOrBlank()) return ""
        var out = raw.trim()

        // Double-encoded: "&amp;#x1F170;" -> "&#x1F170;" -> actual char
        repeat(3) {
            val next = out
                .replace("&amp;#", "&#", ignoreCase = true)
                .replace("&AMP;#", "&#")
            // return@repeat only ends this pass. Once nothing changes, the remaining passes find
            // nothing to replace.
            if (next == out) return@repeat
            out = next
        }

        // The platform parse comes first, so escaped brackets such as "&lt;5 L&gt;" are decoded
        // after it and stay text rather than being read as a tag.
        out = platformHtmlDecode(out)
        out = decodeNumericEntities(out)
        out = decodeNamedBasics(out)
        // A second pass catches entities the first one exposes: "&amp;amp;#65;" becomes
        // "&amp;#65;", then "&#65;", then "A".
        out = decodeNumericEntities(out)
        out = decodeNamedBasics(out)
        return out.trim()
    }

    /**
     * Decodes entities and collapses non-breaking spaces, line breaks, tabs and
     * repeated spaces into single spaces.
     */
    fun decodeLabel(raw: String?): String =
        decode(raw)
            .replace('\u00A0', ' ')
            .replace("\r", " ")
            .replace("\n", " ")
            .replace("\t", " ")
            .replace(Regex(" {2,}"), " ")
            .trim()

    private fun platformHtmlDecode(raw: String): String =
        try {
            Html.fromHtml(raw, Html.FROM_HTML_MODE_LEGACY).toString()
        } catch (_: Exception) {
            // If the platform parser throws, the text is kept as it was.
            raw
        }

    private fun decodeNamedBasics(input: String): String {
        var s = input
        // "&amp;" is replaced first, so "&amp;lt;" becomes "<" within this one call.
        s = s.replace("&amp;", "&")
        s = s.replace("&lt;", "<")
        s = s.replace("&gt;", ">")
        s = s.replace("&quot;", "\"")
        s = s.replace("&#39;", "'")
        s = s.replace("&apos;", "'")
        s = s.replace("&nbsp;", " ")
        return s
    }

    /**
     * Decodes remaining numeric entities: &#128170; (decimal) and &#x1F30A; (hex).
     */
    private fun decodeNumericEntities(input: String): String {
        if (!input.contains("&#")) return input
        val sb = StringBuilder(input.length)
        var i = 0
        while (i < input.length) {
            if (input[i] == '&' && i + 2 < input.length && input[i + 1] == '#') {
                val start = i + 2
                val isHex = start < input.length && (input[start] == 'x' || input[start] == 'X')
                var pos = if (isHex) start + 1 else start
                val digitsStart = pos
                while (pos < input.length) {
                    val c = input[pos]
                    val valid = if (isHex) {
                        c in '0'..'9' || c in 'a'..'f' || c in 'A'..'F'
                    } else {
                        c in '0'..'9'
                    }
                    if (!valid) break
                    pos++
                }
                // At most 7 digits, so the Int parse cannot overflow (0xFFFFFFF and 9999999 both
                // fit). The range check then rejects values above 0x10FFFF.
                if (pos > digitsStart && pos - digitsStart <= 7) {
                    val rawNum = input.substring(digitsStart, pos)
                    val codePoint = if (isHex) rawNum.toIntOrNull(16) else rawNum.toIntOrNull()
                    // The semicolon is optional: "&#65x" yields "A" followed by "x".
                    val hasSemicolon = pos < input.length && input[pos] == ';'
                    if (codePoint != null && codePoint in 0..0x10FFFF) {
                        try {
                            // Code points above 0xFFFF become a surrogate pair, e.g. 0x1F30A gives
                            // two chars.
                            val chars = Character.toChars(codePoint)
                            sb.append(String(chars))
                            i = if (hasSemicolon) pos + 1 else pos
                            continue
                        } catch (_: Exception) {
                            // fall through
                        }
                    }
                }
            }
            // Anything that is not a valid entity is copied unchanged, e.g. "&#;" or "&#xZZ".
            sb.append(input[i])
            i++
        }
        return sb.toString()
    }
}
