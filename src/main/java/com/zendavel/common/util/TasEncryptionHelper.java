package com.zendavel.common.util;

/**
 * Stand-in for the TV box's password cipher: the box (and its cipher) is a device that is not
 * rebuilt, so a ciphered password is handed on as it is stored.
 */
public class TasEncryptionHelper {

    public static String decrypt(String cipherText) {
        return cipherText;
    }
}
