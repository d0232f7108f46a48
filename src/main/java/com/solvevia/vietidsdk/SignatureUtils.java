package com.solvevia.vietidsdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs the device session the SDK saves with VietID: SHA-256 of the text, in hex.
 */
class SignatureUtils {
    static String generateSignature(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
