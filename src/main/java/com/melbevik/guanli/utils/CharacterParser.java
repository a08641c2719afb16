package com.melbevik.guanli.utils;

import java.nio.charset.Charset;

/**
 * Turns a Chinese name into its pinyin spelling for the contact list's letter sections.
 * Each Chinese character becomes the first letter of its pinyin (lower case), found from its
 * GB2312 code: the level-1 characters of GB2312 are ordered by pinyin, so the code falls between
 * the boundaries of its initial. Other characters (Latin letters, digits, symbols, rare characters
 * outside GB2312 level 1) are kept as they are.
 * For example "张三" gives "zs" and "Tom李" gives "Toml".
 */
public class CharacterParser {

    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * The first area-position code (area * 100 + position) of each initial, and the end of level 1.
     */
    private static final int[] BOUNDARIES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * Returns the pinyin spelling of chinese (see the class comment), or "" for null.
     */
    public String getSelling(String chinese) {
        StringBuilder buffer = new StringBuilder();
        if (chinese == null) {
            return "";
        }
        for (int i = 0; i < chinese.length(); i++) {
            char c = chinese.charAt(i);
            buffer.append(c < 0x80 ? c : convert(c));
        }
        return buffer.toString();
    }

    /**
     * The pinyin initial of one character, or the character itself when it has none here.
     */
    private char convert(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return c;
        }
        int area = (bytes[0] & 0xff) - 0xa0;
        int position = (bytes[1] & 0xff) - 0xa0;
        int code = area * 100 + position;
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= BOUNDARIES[i] && code < BOUNDARIES[i + 1]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
