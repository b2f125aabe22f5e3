/*
 * Checks that AES encryption under a key text round-trips ASCII and non-ASCII text through
 * upper-case hex.
 */
package com.veldatix.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AES with a key text, to hex and back.
 */
@RunWith(RobolectricTestRunner.class)
public class AesCryptoTest {
    @Test
    public void aTextComesBackUnderItsKeyAndAnotherKeyGivesOtherHex() throws Exception {
        for (String text : new String[]{"secret1", "Grüße, 용사 ✓"}) {
            String hex = AesCrypto.encrypt("mygame-app-key", text);
            // Hex comes in whole groups of 32 digits, one per 16-byte AES block.
            assertTrue(hex, hex.matches("([0-9A-F]{32})+"));
            assertEquals(text, AesCrypto.decrypt("mygame-app-key", hex));
            // Encrypting under a different key gives different hex.
            assertNotEquals(hex, AesCrypto.encrypt("other-key", text));
        }
    }
}
