package com.studio.eKYC.AdharUtility.model.global;

/**
 * The Verhoeff check digit scheme that Aadhaar numbers use: the last digit makes the whole number
 * check to 0.
 */
public class Verhoeff {

    // The multiplication table of the dihedral group D5
    private static final int[][] d = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {1, 2, 3, 4, 0, 6, 7, 8, 9, 5},
            {2, 3, 4, 0, 1, 7, 8, 9, 5, 6},
            {3, 4, 0, 1, 2, 8, 9, 5, 6, 7},
            {4, 0, 1, 2, 3, 9, 5, 6, 7, 8},
            {5, 9, 8, 7, 6, 0, 4, 3, 2, 1},
            {6, 5, 9, 8, 7, 1, 0, 4, 3, 2},
            {7, 6, 5, 9, 8, 2, 1, 0, 4, 3},
            {8, 7, 6, 5, 9, 3, 2, 1, 0, 4},
            {9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};

    // The permutation table, applied once per position
    private static final int[][] p = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {1, 5, 7, 6, 2, 8, 3, 0, 9, 4},
            {5, 8, 0, 3, 7, 9, 6, 1, 4, 2},
            {8, 9, 1, 6, 0, 4, 3, 5, 2, 7},
            {9, 4, 5, 3, 1, 2, 6, 8, 7, 0},
            {4, 2, 8, 6, 5, 7, 3, 9, 0, 1},
            {2, 7, 9, 3, 8, 0, 6, 4, 1, 5},
            {7, 0, 4, 6, 9, 1, 3, 2, 5, 8}};

    /**
     * True when num is all digits and its last digit is the right Verhoeff check digit.
     */
    public static boolean validateVerhoeff(String num) {
        // Null, empty and any non-digit, including spaces or dashes, are refused before the tables
        // are indexed.
        if (num == null || num.isEmpty() || !num.matches("[0-9]+")) {
            return false;
        }
        int c = 0;
        int len = num.length();
        for (int i = 0; i < len; i++) {
            // Digits are taken from the right, with the check digit at position 0, and p repeats
            // every 8 positions. For "2363", c goes 3, 1, 4, 0, so it is valid.
            c = d[c][p[i % 8][num.charAt(len - i - 1) - '0']];
        }
        return c == 0;
    }
}
