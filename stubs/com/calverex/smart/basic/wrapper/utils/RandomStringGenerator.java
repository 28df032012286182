// Stand-in for the maker's random string utility (basic wrapper library): request ids.
package com.calverex.smart.basic.wrapper.utils;

import java.security.SecureRandom;

public final class RandomStringGenerator {
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomStringGenerator() {
    }

    /** 16 random lower-case letters and digits. */
    public static String generate() {
        return generate(16);
    }

    public static String generate(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }

    /** A request trace id: the time in ms and 8 random characters. */
    public static String generateRandomRtId() {
        return System.currentTimeMillis() + generate(8);
    }
}
