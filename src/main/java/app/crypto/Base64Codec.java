/*
 * Converts between byte arrays and standard Base64 text with '=' padding, using two lookup tables
 * that the static initializer builds once: a 64-entry alphabet for encoding and a 128-entry
 * reverse table for decoding. encode packs each 3 input bytes into 4 output characters and pads
 * the final partial group. decode strips whitespace, checks every character against the reverse
 * table, and handles the last quartet separately so that its padding decides whether 1, 2 or 3
 * bytes come out of it. Both methods return null for null input, and decode also returns null for
 * malformed text.
 */
package app.crypto;

public final class Base64Codec {
    /**
     * Indexed by char code below 128; holds the 6-bit value of each alphabet character and -1 for
     * every other code, including '=', which is how isBase64Char rejects both padding and stray
     * symbols.
     */
    private static final byte[] decodeTable;
    private static final char[] encodeTable = new char[64];

    static {
        // Every slot starts at -1 so that only the ranges filled below count as valid.
        byte[] table = new byte[128];
        for (int i = 0; i < 128; i++) {
            table[i] = -1;
        }
        // Upper-case letters take the values 0–25, lower-case 26–51 and digits 52–61, then '+' is
        // 62 and '/' is 63.
        for (int c = 90; c >= 65; c--) {
            table[c] = (byte) (c - 65);
        }
        for (int c = 122; c >= 97; c--) {
            table[c] = (byte) ((c - 97) + 26);
        }
        int digit = 57;
        while (digit >= 48) {
            table[digit] = (byte) ((digit - 48) + 52);
            digit--;
        }
        table[43] = 62;
        table[47] = 63;
        decodeTable = table;
        int digitOffset = 0;
        // The encode table is the inverse of the decode table: index 0 is 'A', 26 is 'a' and 52 is
        // '0'.
        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char) (i + 65);
        }
        int lowerOffset = 0;
        for (int i = 26; i <= 51; i++) {
            encodeTable[i] = (char) (lowerOffset + 97);
            lowerOffset++;
        }
        int index = 52;
        while (index <= 61) {
            encodeTable[index] = (char) (digitOffset + 48);
            index++;
            digitOffset++;
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    public static String encode(byte[] data) {
        byte secondHigh;
        byte thirdHigh;
        byte tailHigh;
        int group = 0;
        if (data == null) {
            return null;
        }
        int bitLength = data.length * 8;
        if (bitLength == 0) {
            return "";
        }
        // The remainder is only ever 0, 8 or 16 because bitLength is a multiple of 8; each started
        // 24-bit group becomes 4 characters, so 4 bytes (32 bits) give one full group plus a
        // remainder of 8, which is 8 characters.
        int remainder = bitLength % 24;
        int groups = bitLength / 24;
        char[] out = new char[((remainder != 0 ? groups + 1 : groups) * 4)];
        int inIndex = 0;
        int outIndex = 0;
        // Each pass splits three bytes into four 6-bit indices; for "Man" (77, 97, 110) the
        // indices are 19, 22, 5 and 46, giving "TWFu".
        while (group < groups) {
            int secondIndex = inIndex + 1;
            byte first = data[inIndex];
            int thirdIndex = secondIndex + 1;
            byte second = data[secondIndex];
            byte third = data[thirdIndex];
            byte secondLow = (byte) (second & 15);
            // Both low-bit masks are taken before `first` is overwritten with its shifted value
            // below.
            byte firstLow = (byte) (first & 3);
            // Unsigned right shifts on signed bytes
            if ((first & ~0x7f) != 0) {
                // For a negative byte the arithmetic shift fills the top bits with ones, and XOR
                // with 192 clears the two that land in the low byte, so 0xFF yields 63 rather than
                // -1, which is a valid table index.
                first = (byte) ((first >> 2) ^ 192);
            } else {
                first = (byte) (first >> 2);
            }
            if ((second & ~0x7f) != 0) {
                // The same sign correction as above, with 240 clearing the four bits that the
                // shift by 4 brings in.
                secondHigh = (byte) ((second >> 4) ^ 240);
            } else {
                secondHigh = (byte) (second >> 4);
            }
            if ((third & ~0x7f) != 0) {
                // The shift by 6 brings in six sign bits, which 252 clears.
                thirdHigh = (byte) ((third >> 6) ^ 252);
            } else {
                thirdHigh = (byte) (third >> 6);
            }
            int pos1 = outIndex + 1;
            out[outIndex] = encodeTable[first];
            int pos2 = pos1 + 1;
            out[pos1] = encodeTable[firstLow << 4 | secondHigh];
            int pos3 = pos2 + 1;
            out[pos2] = encodeTable[secondLow << 2 | thirdHigh];
            int pos4 = pos3 + 1;
            // No sign handling is needed here because the mask keeps only the low six bits.
            out[pos3] = encodeTable[third & 63];
            group++;
            thirdIndex++;
            outIndex = pos4;
            inIndex = thirdIndex;
        }
        switch (remainder) {
            // One leftover byte: its top six bits, then its low two bits moved up to form a
            // six-bit index, then two '='.
            case 8:
                byte last = data[inIndex];
                byte lastLow = (byte) (last & 3);
                if ((last & ~0x7f) != 0) {
                    last = (byte) ((last >> 2) ^ 192);
                } else {
                    last = (byte) (last >> 2);
                }
                int lastPos = outIndex + 1;
                out[outIndex] = encodeTable[last];
                int padPos = lastPos + 1;
                out[lastPos] = encodeTable[lastLow << 4];
                out[padPos] = '=';
                out[padPos + 1] = '=';
                break;
            // Two leftover bytes produce three characters and one '='.
            case 16:
                int tailIndex = inIndex + 1;
                byte lead = data[inIndex];
                byte tail = data[tailIndex];
                byte tailLow = (byte) (tail & 15);
                byte leadLow = (byte) (lead & 3);
                if ((lead & ~0x7f) != 0) {
                    lead = (byte) ((lead >> 2) ^ 192);
                } else {
                    lead = (byte) (lead >> 2);
                }
                if ((tail & ~0x7f) != 0) {
                    tailHigh = (byte) ((tail >> 4) ^ 240);
                } else {
                    tailHigh = (byte) (tail >> 4);
                }
                int tailPos = outIndex + 1;
                out[outIndex] = encodeTable[lead];
                int endPos = tailPos + 1;
                out[tailPos] = encodeTable[tailHigh | (leadLow << 4)];
                out[endPos] = encodeTable[tailLow << 2];
                out[endPos + 1] = '=';
                break;
        }
        return new String(out);
    }

    // Returns null for malformed input.
    public static byte[] decode(String str) {
        int length;
        if (str == null) {
            return null;
        }
        // toCharArray returns a new array, so compacting it in place leaves str unchanged.
        char[] chars = str.toCharArray();
        if (chars == null) {
            length = 0;
        } else {
            int total = chars.length;
            int count = 0;
            // Removes spaces, tabs, CR and LF by shifting the remaining characters left; count
            // ends as the compacted length, and characters past it are ignored.
            for (int j = 0; j < total; j++) {
                char c = chars[j];
                if (!(c == ' ' || c == '\r' || c == '\n' || c == '\t')) {
                    chars[count] = chars[j];
                    count++;
                }
            }
            length = count;
        }
        // The length after whitespace removal must be a multiple of 4, so for example "TWF" is
        // rejected.
        if (length % 4 != 0) {
            return null;
        }
        int quads = length / 4;
        if (quads == 0) {
            return new byte[0];
        }
        // Sized for full quartets; when the last quartet is padded, a trimmed copy is returned
        // instead.
        byte[] out = new byte[(quads * 3)];
        int quad = 0;
        int outIndex = 0;
        int inIndex = 0;
        // Every quartet except the last must contain alphabet characters only, so padding in the
        // middle of the text makes the result null.
        while (quad < quads - 1) {
            int index1 = inIndex + 1;
            char c1 = chars[inIndex];
            if (!isBase64Char(c1)) {
                return null;
            }
            int index2 = index1 + 1;
            char c2 = chars[index1];
            if (!isBase64Char(c2)) {
                return null;
            }
            int index3 = index2 + 1;
            char c3 = chars[index2];
            if (!isBase64Char(c3)) {
                return null;
            }
            char c4 = chars[index3];
            if (!isBase64Char(c4)) {
                return null;
            }
            byte[] table = decodeTable;
            byte v1 = table[c1];
            byte v2 = table[c2];
            byte v3 = table[c3];
            byte v4 = table[c4];
            int out1 = outIndex + 1;
            // Decoded values are 0–63, so plain shifts are enough: v1 supplies the top six bits of
            // the first byte and the top two bits of v2 complete it.
            out[outIndex] = (byte) ((v1 << 2) | (v2 >> 4));
            int out2 = out1 + 1;
            out[out1] = (byte) (((v2 & 15) << 4) | ((v3 >> 2) & 15));
            out[out2] = (byte) ((v3 << 6) | v4);
            quad++;
            outIndex = out2 + 1;
            inIndex = index3 + 1;
        }
        // At this point quad equals quads - 1 and outIndex equals quad * 3, the start of the last
        // group.
        int nextIndex = inIndex + 1;
        char ch1 = chars[inIndex];
        if (!isBase64Char(ch1)) {
            return null;
        }
        int padIndex = nextIndex + 1;
        char ch2 = chars[nextIndex];
        if (!isBase64Char(ch2)) {
            return null;
        }
        byte[] table = decodeTable;
        byte w1 = table[ch1];
        byte w2 = table[ch2];
        char ch3 = chars[padIndex];
        char ch4 = chars[padIndex + 1];
        // With no padding the last quartet decodes to three bytes and the full-size out array is
        // returned.
        if (isBase64Char(ch3) && isBase64Char(ch4)) {
            byte[] tailTable = decodeTable;
            byte w3 = tailTable[ch3];
            byte w4 = tailTable[ch4];
            int out1 = outIndex + 1;
            out[outIndex] = (byte) ((w1 << 2) | (w2 >> 4));
            int out2 = out1 + 1;
            out[out1] = (byte) (((w2 & 15) << 4) | ((w3 >> 2) & 15));
            out[out2] = (byte) (w4 | (w3 << 6));
        } else if (isPadding(ch3) && isPadding(ch4)) {
            // With "==" only the top two bits of w2 are used, so its low four bits must be zero;
            // for example "TQ==" gives 19<<2 | 16>>4 = 77.
            if ((w2 & 15) != 0) {
                return null;
            }
            byte[] result = new byte[((quad * 3) + 1)];
            System.arraycopy(out, 0, result, 0, quad * 3);
            result[outIndex] = (byte) ((w1 << 2) | (w2 >> 4));
            return result;
        } else if (isPadding(ch3) || !isPadding(ch4)) {
            return null;
        } else {
            byte w3 = decodeTable[ch3];
            // A single '=' leaves two bytes, which use only the top four bits of w3, so its low
            // two bits must be zero; for example "TWE=" yields 77 and 97.
            if ((w3 & 3) != 0) {
                return null;
            }
            byte[] result = new byte[((quad * 3) + 2)];
            System.arraycopy(out, 0, result, 0, quad * 3);
            result[outIndex] = (byte) ((w1 << 2) | (w2 >> 4));
            result[outIndex + 1] = (byte) (((w3 >> 2) & 15) | ((w2 & 15) << 4));
            return result;
        }
        return out;
    }

    private static boolean isBase64Char(char c) {
        // The range is checked first so that chars of 128 and above never index the 128-entry
        // table.
        if (c >= 128 || decodeTable[c] == -1) {
            return false;
        }
        return true;
    }

    private static boolean isPadding(char c) {
        return c == '=';
    }
}
