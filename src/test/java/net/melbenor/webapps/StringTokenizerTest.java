/*
 * Checks the tokenizer on \0-separated text: empty pieces are skipped, the first non-empty piece
 * is the URL, and text with no piece counts as a read error.
 */
package net.melbenor.webapps;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import net.melbenor.webapps.test.Utils;

public class StringTokenizerTest
{
    StringTokenizer tokenizer = new StringTokenizer(new StringBuffer());

    @Test
    public void webappUrlIsTheFirstPiece()
    {
        assertEquals(1, Utils.tokenize("http://example.org/app\0", "\0", tokenizer));
        assertEquals("http://example.org/app", tokenizer.getWebappUrl());

        assertEquals(3, Utils.tokenize("\0\0http://a/\0\0b\0c", "\0", tokenizer));
        assertEquals("http://a/", tokenizer.getWebappUrl());
    }

    @Test
    public void textWithoutPiecesIsAReadError()
    {
        // Each of these inputs leaves the piece list empty, so tokenize throws IOException; null
        // text skips the loop entirely.
        assertEquals(-1, Utils.tokenize("\0\0", "\0", tokenizer));
        assertEquals(-1, Utils.tokenize("", "\0", tokenizer));
        assertEquals(-1, Utils.tokenize(null, "\0", tokenizer));
    }
}
