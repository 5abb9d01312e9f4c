package com.bravemex.replay.imageupload;

/**
 * Image hashes are lowercase hex SHA-256 digests; they also name files and URL paths, so nothing
 * else is accepted.
 */
public final class ImageHashValidator {
    private static final int HASH_LENGTH = 64;

    private ImageHashValidator() {
    }

    /**
     * True only for exactly 64 characters of 0-9 and a-f; null, uppercase or any other length is
     * false.
     */
    public static boolean isValidHash(String hash) {
        if (hash == null || hash.length() != HASH_LENGTH) {
            return false;
        }
        for (int i = 0; i < hash.length(); i++) {
            char c = hash.charAt(i);
            if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f'))) {
                return false;
            }
        }
        return true;
    }
}
