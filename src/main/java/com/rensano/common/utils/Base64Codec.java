/*
 * Converts bytes to and from standard Base64 text using the '+' and '/' alphabet with '=' padding.
 * A static initializer builds ENCODE_TABLE (index to char) and DECODE_TABLE (ASCII char to index,
 * -1 otherwise) before any method runs; encode reads the first, decode and isBase64Char the
 * second. encode works on 3-byte groups and pads a 1- or 2-byte tail; decode first strips spaces,
 * tabs, CR and LF in place, then checks and converts 4-char groups, handling the last group
 * separately for padding. Both return null for null input, and decode also returns null for
 * malformed text.
 */
package com.rensano.common.utils;

/**
 * 实现Base64编码与解码
 */
public final class Base64Codec {

    /**
     * Fixed at false, so the tables use '+' and '/' for values 62 and 63 rather than '-' and '_'.
     */
    private static final boolean URL_SAFE = false;

    private static final int ASCII_LIMIT = 128;

    /**
     * Indexed by the char itself, so only chars below 128 can be looked up.
     */
    private static final byte[] DECODE_TABLE = new byte[ASCII_LIMIT];

    private static final char[] ENCODE_TABLE = new char[0x40];
    private static final char PAD_CHAR = '=';

    private static final int NEGATIVE_BYTE_MASK = -128;

    private static final int BYTE_BITS = 8;

    private static final int BITS_PER_GROUP = 24;

    private static final int CHARS_PER_GROUP = 4;

    private static final int ENCODE_TABLE_SIZE = 64;

    /**
     * Bits left over when two bytes follow the last full 3-byte group; a single extra byte leaves
     * BYTE_BITS.
     */
    private static final int REMAINDER_16_BITS = BYTE_BITS * 2;

    /**
     * Compacts the array in place, shifting kept chars left over removed ones, and returns how
     * many remain; entries past that count are stale and must be ignored. For " a\nb" the array
     * starts with "ab" and 2 is returned. Null gives 0.
     */
    private static int removeWhitespace(final char[] chars) {
        if (chars == null) {
            return 0;
        }

        int used = 0;

        for (int i = 0, length = chars.length; i < length; i++) {
            if (!isWhitespace(chars[i])) {
                chars[used++] = chars[i];
            }
        }

        return used;
    }

    static {
        // Every entry starts at -1 so any char not set below is rejected as a Base64 char.
        for (int i = ASCII_LIMIT; --i >= 0; ) {
            DECODE_TABLE[i] = -1;
        }
        // 'A'..'Z' map to 0..25, 'a'..'z' to 26..51 and '0'..'9' to 52..61.
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        if (URL_SAFE) {
            DECODE_TABLE['-'] = 62;
            DECODE_TABLE['_'] = 63;
        } else {
            DECODE_TABLE['+'] = 62;
            DECODE_TABLE['/'] = 63;
        }

        // i keeps counting across the three loops, so letters and digits fill indexes 0..61 in
        // order and the two symbols land at 62 and 63.
        int i = 0;
        for (int level = 'A'; level <= 'Z'; i++, level++) {
            ENCODE_TABLE[i] = (char) level;
        }

        for (int level = 'a'; level <= 'z'; i++, level++) {
            ENCODE_TABLE[i] = (char) level;
        }

        for (int level = '0'; level <= '9'; i++, level++) {
            ENCODE_TABLE[i] = (char) level;
        }

        if (URL_SAFE) {
            ENCODE_TABLE[i] = '-';
            i++;
            ENCODE_TABLE[i] = '_';
        } else {
            ENCODE_TABLE[i] = '+';
            i++;
            ENCODE_TABLE[i] = '/';
        }
    }

    public static String encode(final byte[] raw) {
        if (raw == null) {
            return null;
        }

        // Input length in bits; dividing by 24 counts full groups, and the remainder, which can
        // only be 0, 8 or 16, shows how many tail bytes follow.
        int rawPairs = raw.length * BYTE_BITS;
        if (rawPairs == 0) {
            return "";
        }

        int remainder = rawPairs % BITS_PER_GROUP;

        // only complete 3-byte groups are handled in the main loop
        int fullGroups = rawPairs / BITS_PER_GROUP;
        // A partial tail still needs a whole 4-char block padded with '='; four bytes give 32
        // bits, one full group plus remainder 8, so 8 output chars.
        int rawGroups = fullGroups;
        if (remainder != 0) {
            rawGroups++;
        }

        char[] encoded = new char[rawGroups * CHARS_PER_GROUP];
        int encodedCharIndex = 0;
        int rawByteIndex = 0;
        for (int i = 0; i < fullGroups; i++) {
            byte rawByte1 = raw[rawByteIndex++];
            byte rawByte2 = raw[rawByteIndex++];
            byte rawByte3 = raw[rawByteIndex++];

            byte rawByte2_NibbleOnly = (byte) (rawByte2 & 0x0F);
            byte rawByte1_BitsOnly = (byte) (rawByte1 & 0x03);

            // Java sign-extends a negative byte when shifting, so for a negative value the XOR
            // clears the high one bits, leaving the top six bits of the byte as 0..63; for -1
            // (0xFF) the shift gives all ones and the XOR leaves 63.
            byte encodingIndex1 = (byte) ((rawByte1 & ~0x7F) == 0
                    ? (rawByte1 >> 2)
                    : ((rawByte1 >> 2) ^ 0xC0));
            // Same sign handling, keeping the upper four bits of the second byte as 0..15.
            byte encodingIndex2 = (byte) ((rawByte2 & ~0x7F) == 0
                    ? (rawByte2 >> 4)
                    : ((rawByte2 >> 4) ^ 0xF0));
            // Same sign handling, keeping the upper two bits of the third byte as 0..3.
            byte encodingIndex3 = (byte) ((rawByte3 & ~0x7F) == 0
                    ? (rawByte3 >> 6)
                    : ((rawByte3 >> 6) ^ 0xFC));

            // Each char takes six bits: the top six of byte 1, the low two of byte 1 with the top
            // four of byte 2, the low four of byte 2 with the top two of byte 3, and the low six
            // of byte 3. For bytes 77, 97, 110 the indexes are 19, 22, 5, 46, giving "TWFu".
            encoded[encodedCharIndex++] = ENCODE_TABLE[(int) encodingIndex1];
            encoded[encodedCharIndex++] = ENCODE_TABLE[encodingIndex2
                    | (rawByte1_BitsOnly << 4)];
            encoded[encodedCharIndex++] = ENCODE_TABLE[(rawByte2_NibbleOnly << 2)
                    | encodingIndex3];
            encoded[encodedCharIndex++] = ENCODE_TABLE[rawByte3 & 0x3F];
        }

        // One tail byte yields two chars, the second holding its low two bits shifted up, then two
        // pad chars.
        if (remainder == BYTE_BITS) {
            byte rawByte1 = raw[rawByteIndex];
            byte rawByte1_BitsOnly = (byte) (rawByte1 & 0x03);

            byte encodingIndex1 = (byte) ((rawByte1 & ~0x7F) == 0
                    ? (rawByte1 >> 2)
                    : ((rawByte1 >> 2) ^ 0xC0));

            encoded[encodedCharIndex++] = ENCODE_TABLE[(int) encodingIndex1];
            encoded[encodedCharIndex++] = ENCODE_TABLE[(int) (rawByte1_BitsOnly << 4)];
            encoded[encodedCharIndex++] = PAD_CHAR;
            encoded[encodedCharIndex] = PAD_CHAR;
        } else if (remainder == REMAINDER_16_BITS) {
            // Two tail bytes yield three chars, the third holding the low four bits of the second
            // byte shifted up, then one pad char.
            byte rawByte1 = raw[rawByteIndex];
            byte rawByte2 = raw[++rawByteIndex];

            byte rawByte1_BitsOnly = (byte) (rawByte1 & 0x03);
            byte rawByte2_MostlyNibble = (byte) (rawByte2 & 0x0F);

            byte encodingIndex1 = (byte) ((rawByte1 & ~0x7F) == 0
                    ? (rawByte1 >> 2)
                    : ((rawByte1 >> 2) ^ 0xC0));
            byte encodingIndex2 = (byte) ((rawByte2 & ~0x7F) == 0
                    ? rawByte2 >> 4
                    : ((rawByte2 >> 4) ^ 0xF0));

            encoded[encodedCharIndex++] = ENCODE_TABLE[(int) encodingIndex1];
            encoded[encodedCharIndex++] = ENCODE_TABLE[encodingIndex2
                    | (rawByte1_BitsOnly << 4)];
            encoded[encodedCharIndex++] = ENCODE_TABLE[(int) (rawByte2_MostlyNibble << 2)];
            encoded[encodedCharIndex] = PAD_CHAR;
        }

        return new String(encoded);
    }

    private static boolean isWhitespace(final char ch) {
        return (ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t');
    }

    private static boolean isBase64Char(final char ch) {
        // The bound check runs first so DECODE_TABLE is never indexed past 127.
        return (ch < ASCII_LIMIT && DECODE_TABLE[ch] != -1);
    }

    private static boolean isPadding(final char ch) {
        return ch == PAD_CHAR;
    }

    public static byte[] decode(final String encoded) {
        if (encoded == null) {
            return null;
        }

        // Works on a fresh char array, so stripping whitespace leaves the caller's string
        // unchanged.
        final char[] encodedChars = encoded.toCharArray();

        int inputLength = removeWhitespace(encodedChars);

        // After whitespace removal the length must be a multiple of four.
        if (inputLength % CHARS_PER_GROUP != 0) {
            return null;
        }
        int numberQuadruple = inputLength / CHARS_PER_GROUP;
        // Empty or whitespace-only text decodes to an empty array.
        if (numberQuadruple == 0) {
            return new byte[0];
        }

        // Sized for an unpadded last group; a padded last group returns a shorter copy instead.
        byte decodedData[] = new byte[numberQuadruple * 3];

        char next1;
        char next2;
        char next3;
        char next4;

        int last = numberQuadruple - 1;
        int encodedCharIndex = 0;
        int encodedByteIndex = 0;

        // Every group but the last must hold four alphabet chars, so '=' anywhere before the last
        // group yields null.
        for (int i = 0; i < last; i++) {
            next1 = encodedChars[encodedCharIndex++];
            if (!isBase64Char(next1)) {
                return null;
            }
            next2 = encodedChars[encodedCharIndex++];
            if (!isBase64Char(next2)) {
                return null;
            }
            next3 = encodedChars[encodedCharIndex++];
            if (!isBase64Char(next3)) {
                return null;
            }
            next4 = encodedChars[encodedCharIndex++];
            if (!isBase64Char(next4)) {
                return null;
            }

            byte byte1 = DECODE_TABLE[next1];
            byte byte2 = DECODE_TABLE[next2];
            byte byte3 = DECODE_TABLE[next3];
            byte byte4 = DECODE_TABLE[next4];
            // Six bits from each char rejoin into three bytes; the byte cast drops bits shifted
            // above bit 7.
            decodedData[encodedByteIndex++] = (byte) ((byte1 << 2) | (byte2 >> 4));
            decodedData[encodedByteIndex++] = (byte) (((byte2 & 0xF) << 4) | ((byte3 >> 2) & 0xF));
            decodedData[encodedByteIndex++] = (byte) ((byte3 << 6) | byte4);
        }

        next1 = encodedChars[encodedCharIndex++];
        if (!isBase64Char(next1)) {
            return null;
        }
        next2 = encodedChars[encodedCharIndex++];
        if (!isBase64Char(next2)) {
            return null;
        }

        byte lastByte1 = DECODE_TABLE[next1];
        byte lastByte2 = DECODE_TABLE[next2];
        next3 = encodedChars[encodedCharIndex++];
        next4 = encodedChars[encodedCharIndex];

        // The last group sets the output length: two pad chars give one byte, one pad char gives
        // two, none gives three; any other mix yields null.
        if ((!isBase64Char(next3)) || (!isBase64Char(next4))) {
            if ((isPadding(next3)) && (isPadding(next4))) {
                // With "xx==" only the top two bits of the second char are used, so its low four
                // must be zero; "TQ==" gives 19 and 16, passes, and decodes to the byte 77.
                if ((lastByte2 & 0xF) != 0) {
                    return null;
                }
                // The full groups filled last*3 bytes; they are copied and the single tail byte
                // goes at encodedByteIndex, which equals last*3 here.
                byte finalBuffer[] = new byte[(last * 3) + 1];

                System.arraycopy(decodedData, 0, finalBuffer, 0, last * 3);

                finalBuffer[encodedByteIndex] = (byte) ((lastByte1 << 2) | (lastByte2 >> 4));

                return finalBuffer;
            }
            if ((isBase64Char(next3)) && (isPadding(next4))) {
                byte lastByte3 = DECODE_TABLE[next3];
                // With "xxx=" the low two bits of the third char would belong to a missing byte,
                // so they must be zero.
                if ((lastByte3 & 0x03) != 0) {
                    return null;
                }
                byte finalBuffer[] = new byte[(last * 3) + 2];

                System.arraycopy(decodedData, 0, finalBuffer, 0, last * 3);

                finalBuffer[encodedByteIndex++] = (byte) ((lastByte1 << 2) | (lastByte2 >> 4));
                finalBuffer[encodedByteIndex] = (byte) (((lastByte2 & 0xF) << 4) | ((lastByte3 >> 2) & 0xF));

                return finalBuffer;
            } else {
                return null;
            }
        } else {
            byte lastByte3 = DECODE_TABLE[next3];
            byte lastByte4 = DECODE_TABLE[next4];

            decodedData[encodedByteIndex++] = (byte) ((lastByte1 << 2) | (lastByte2 >> 4));
            decodedData[encodedByteIndex++] = (byte) (((lastByte2 & 0xF) << 4) | ((lastByte3 >> 2) & 0xF));
            decodedData[encodedByteIndex] = (byte) ((lastByte3 << 6) | lastByte4);
            return decodedData;
        }
    }
}
