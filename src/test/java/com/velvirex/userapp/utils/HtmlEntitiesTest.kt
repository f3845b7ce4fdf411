package com.velvirex.userapp.utils

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The water catalogue's labels go through HtmlEntities: escaped text stays text, tags go, nested escapes unwind. */
@RunWith(AndroidJUnit4::class)
class HtmlEntitiesTest {

    @Test
    fun escapedBracketsStayTextWhileTagsAreStripped() {
        assertEquals("Jar <20 L>", HtmlEntities.decodeLabel("Jar &lt;20 L&gt;"))
        assertEquals("Jar 20 L", HtmlEntities.decodeLabel("<b>Jar</b> 20&nbsp;L"))
        assertEquals("A & B", HtmlEntities.decodeLabel("&amp;amp;#65; &amp; B"))
    }
}
