package com.veldatix.sdk.utils;

import java.security.Provider;

/**
 * The provider that {@link AesCrypto} takes its seeded SHA1PRNG from on Android 7 to 8.1, where the
 * platform's "Crypto" provider is gone but its SHA1PRNG class is still there.
 */
public final class CryptoProvider extends Provider {
    public CryptoProvider() {
        super("Crypto", 1.0, "SHA1PRNG");
        put("SecureRandom.SHA1PRNG", "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
        put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
    }
}
