/*
 * Computes SHA-1 digests of byte arrays, using one MessageDigest per instance obtained through
 * create().
 */
package agi.foundation.compatibility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nonnull;

public final class SHA1 implements IDisposable {
    private final MessageDigest md;
    private SHA1() {
        try {
            md = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Nonnull
    public static SHA1 create() {
        return new SHA1();
    }

    @Nonnull
    public byte[] computeHash(@Nonnull byte[] buffer) {
        ArgumentNullException.assertNonNull(buffer, "buffer");
        // digest finishes the hash and resets the MessageDigest, so each call hashes only its own
        // buffer; the result is 20 bytes.
        return md.digest(buffer);
    }

    @Override
    public void dispose() {
    }
}
