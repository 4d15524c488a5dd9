package com.studio.eKYC;

/**
 * Masks a value for display. Each mask character takes the next character of the value:
 * 'A' shows it as it is, the separator is written as is and takes nothing, and any other mask
 * character ('X') is written in its place. For example "AAXX-XXXX-AAAA" with '-' turns
 * "123456789012" into "12XX-XXXX-9012". Value characters beyond the mask are dropped; a short value
 * ends the output early.
 */
public class Maskformatter {
    private final String mask;
    private final char separator;

    public Maskformatter(String mask, char separator) {
        this.mask = mask;
        this.separator = separator;
    }

    public String format(String value) {
        // A null value gives an empty string.
        if (value == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        int v = 0;
        // Stops at the end of the mask or of the value, so the value is never read past its
        // length.
        for (int m = 0; m < mask.length() && v < value.length(); m++) {
            char c = mask.charAt(m);
            if (c == separator) {
                out.append(separator);
            } else if (c == 'A') {
                out.append(value.charAt(v++));
            } else {
                // A hidden character still uses up a value character, keeping positions aligned.
                // Separators use none, so 14 mask characters take 12 value characters.
                out.append(c);
                v++;
            }
        }
        return out.toString();
    }
}
