package com.veldatix.sdk.utils;

public final class Base64Codec
{
    //Write the decode table
    private static final byte[] DECODE_TABLE = new byte[128];
    private static final char[] ENCODE_TABLE = new char[64];
    private static final int ASCII_LIMIT = 128;
    private static final int ENCODE_TABLE_SIZE = 64;
    private static final int BITS_PER_GROUP = 24;
    private static final int BYTE_BITS = 8;
    private static final int SIXTEEN = 16;
    private static final int QUAD = 4;
    private static final int SIGN_BIT = -128;
    private static final char PAD_CHAR = '=';
    private static final boolean WRAP_LINES = false;

    static {
        //初始化设置
        //Initialize the decode table
        int i, j;
        for (i = 0; i < ASCII_LIMIT; i++) {
            DECODE_TABLE[i] = (byte) (-1);
        }
        for (i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        for (i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * Remove WhiteSpace from MIME containing encoded Base64 data, compacting the array in place.
     *
     * @param data the char array of base64 data (with WS)
     * @return the number of characters left at the start of the array (without WS)
     */
    private static int stripWhitespace(char[] data) {
        if (data == null) return 0;

        int bytesCopied = 0;
        for (int i = 0, length = data.length; i < length; i++) {
            boolean isSpace =
                    (data[i] == ' ' || data[i] == '\r' || data[i] == '\n'
                            || data[i] == '\t');
            if (!isSpace) {
                data[bytesCopied++] = data[i];
            }
        }
        return bytesCopied;
    }

    /**
     * Encodes binary data to a base64 enc string.
     *
     * @param data a binary data to encode
     * @return a Character String representing the enc of the input data
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        int count = data.length * BYTE_BITS;
        if (count == 0) {
            return "";
        }
        //Create bitwise aligned data
        // 创建按位对齐的数据
        int remainder = count % BITS_PER_GROUP;
        int iterations = count / BITS_PER_GROUP;
        //Temporary variable
        //临时变量
        byte b1;
        byte b2;
        byte b3;
        byte b4;
        byte tmp1;
        byte tmp2;
        byte tmp3;
        //Accumulator
        // 累加器
        int destinationIndex = 0;
        int sourceIndex = 0;

        char[] destination;
        if (remainder != 0) {
            destination = new char[QUAD * (iterations + 1)];
        } else {
            destination = new char[QUAD * iterations];
        }

        for (int i = 0; i < iterations; i++) {
            b1 = data[sourceIndex++];
            b2 = data[sourceIndex++];
            b3 = data[sourceIndex++];
            tmp1 = (byte) (b2 & 0xf);
            tmp2 = (byte) (b1 & 3);
            tmp3 = (byte) (((b1 & SIGN_BIT) == 0) ? b1 >> 2 : (b1 >> 2) ^ 0xc0);
            b2 = (byte) (((b2 & SIGN_BIT) == 0) ? b2 >> 4 : (b2 >> 4) ^ 0xf0);
            b4 = (byte) (((b3 & SIGN_BIT) == 0) ? b3 >> 6 : (b3 >> 6) ^ 0xfc);
            destination[destinationIndex++] = ENCODE_TABLE[tmp3];
            destination[destinationIndex++] = ENCODE_TABLE[(tmp2 << 4) | b2];
            destination[destinationIndex++] = ENCODE_TABLE[(tmp1 << 2) | b4];
            destination[destinationIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }
        // If there is additional data, handle it.
        // 如果有追加数据，请处理它。
        if (remainder == BYTE_BITS) {
            b1 = data[sourceIndex];
            tmp2 = (byte) (b1 & 3);
            tmp3 = (byte) (((b1 & SIGN_BIT) == 0) ? (b1 >> 2) : ((b1 >> 2) ^ 0xc0));
            destination[destinationIndex++] = ENCODE_TABLE[tmp3];
            destination[destinationIndex++] = ENCODE_TABLE[tmp2 << 4];
            destination[destinationIndex++] = PAD_CHAR;
            destination[destinationIndex++] = PAD_CHAR;
        } else if (remainder == SIXTEEN) {
            b1 = data[sourceIndex++];
            b2 = data[sourceIndex];
            tmp1 = (byte) (b2 & 0xf);
            tmp2 = (byte) (b1 & 3);
            tmp3 = (byte) (((b1 & SIGN_BIT) == 0) ? b1 >> 2 : (b1 >> 2) ^ 0xc0);
            b2 = (byte) (((b2 & SIGN_BIT) == 0) ? b2 >> 4 : (b2 >> 4) ^ 0xf0);
            destination[destinationIndex++] = ENCODE_TABLE[tmp3];
            destination[destinationIndex++] = ENCODE_TABLE[(tmp2 << 4) | b2];
            destination[destinationIndex++] = ENCODE_TABLE[tmp1 << 2];
            destination[destinationIndex++] = PAD_CHAR;
        }
        // Return encoded data
        // 返回编码的数据
        return new String(destination);
    }

    /**
     * Returns whether or not the character is in the white space alphabet.
     *
     * @param ch the character to check
     * @return True, if the character is in the white space alphabet; false, otherwise.
     */
    private static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }

    /**
     * Decodes Base64 data into bytes.
     * 将Base64数据解码为字节
     *
     * @param decodedStr String containing Base64 data
     * @return Array containing decoded data, or null if the input is invalid
     */
    public static byte[] decode(String decodedStr) {
        if (decodedStr == null) return null;
        char[] encodedData = decodedStr.toCharArray();

        int len = stripWhitespace(encodedData);
        if (len % QUAD != 0) {
            return null;
        }
        int numberQuadruple = (len / QUAD);
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        byte[] decodedData;
        byte b1, b2, b3, b4;
        char d1, d2, d3, d4;
        int i = 0, j = 0, outIndex = 0;
        char[] dataChars = encodedData;
        decodedData = new byte[numberQuadruple * 3];
        for (; i < numberQuadruple - 1; i++) {
            if (!isBase64Char((d1 = dataChars[j++])) ||
                    !isBase64Char((d2 = dataChars[j++])) ||
                    !isBase64Char((d3 = dataChars[j++])) ||
                    !isBase64Char((d4 = dataChars[j++]))) {
                return null;//if found "no data" just return null
            }
            b1 = DECODE_TABLE[d1];
            b2 = DECODE_TABLE[d2];
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];
            decodedData[outIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
            decodedData[outIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[outIndex++] = (byte) ((b3 << 6) | b4);
        }
        if (!isBase64Char((d1 = dataChars[j++])) ||
                !isBase64Char((d2 = dataChars[j++]))) {
            return null;//if found "no data" just return null;
        }
        b1 = DECODE_TABLE[d1];
        b2 = DECODE_TABLE[d2];
        d3 = dataChars[j++];
        d4 = dataChars[j++];
        if (!isBase64Char((d3)) ||
                !isBase64Char((d4))) {
            if (isPadChar(d3) && isPadChar(d4)) {
                if ((b2 & 0xf) != 0) {
                    return null;//last 4 bits should be zero
                }
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[outIndex] = (byte) ((b1 << 2) | (b2 >> 4));
                return tmp;
            } else if (isBase64Char(d3) && isPadChar(d4)) {
                b3 = DECODE_TABLE[d3];
                if ((b3 & 3) != 0) {
                    return null;//last 2 bits should be zero
                }
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[outIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
                tmp[outIndex] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                return tmp;
            } else {
                return null;//invalid characters
            }
        } else {
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];
            decodedData[outIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
            decodedData[outIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[outIndex++] = (byte) ((b3 << 6) | b4);
        }
        return decodedData;
    }

    /**
     * Returns whether or not the character is the base64 padding character.
     *
     * @param ch the character to check
     * @return True if the specified character is the padding, false otherwise
     */
    private static boolean isPadChar(char ch) {
        return ch == PAD_CHAR;
    }

    /**
     * Returns whether or not the character is in the base 64 alphabet.
     *
     * @param ch the character to check
     * @return True, if the specified character is in the base64 alphabet; false, otherwise
     */
    private static boolean isBase64Char(char ch) {
        return ch < ASCII_LIMIT && (DECODE_TABLE[ch] != (byte) (-1));

    }
}
