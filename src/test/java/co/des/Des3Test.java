/*
 * Checks that Des3 output differs from its input and decodes back to it, with both constructors.
 * It also checks that spaces in the ciphertext are ignored and that another IV gives another
 * ciphertext.
 */
package co.des;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class Des3Test {
    @Test
    public void roundTripThroughBothConstructorsAndSpacedCiphertext() throws Exception {
        // The text mixes digits, CJK and Latin characters, so multi-byte text must survive the
        // round trip.
        String text = "12345中華民國a";
        Des3 withIv = new Des3("REPLACE_WITH_24_BYTE_KEY", "01234567");
        String cipher = withIv.encode(text);
        assertNotEquals(text, cipher);
        assertEquals(text, withIv.decode(cipher));

        // The one-argument form uses the default IV "01234567" and a 16-character key.
        Des3 keyOnly = new Des3("REPLACE_WITH_KEY");
        String longText = text + text + text + text + text;
        // Adds a space after every 60 ciphertext characters. decode still has to return the
        // original text.
        String spaced = keyOnly.encode(longText).replaceAll("(.{60})", "$1 ");
        assertEquals(longText, keyOnly.decode(spaced));
        // Shows that the one-argument constructor equals the two-argument one with "01234567", and
        // that encoding is repeatable.
        assertEquals(keyOnly.encode(longText), new Des3("REPLACE_WITH_KEY", "01234567").encode(longText));

        // A 13-character key works, and another IV gives another ciphertext.
        assertEquals(text, new Des3("YOUR_DES3_KEY", "87654321").decode(new Des3("YOUR_DES3_KEY", "87654321").encode(text)));
        assertNotEquals(cipher, new Des3("REPLACE_WITH_24_BYTE_KEY", "87654321").encode(text));
    }
}
