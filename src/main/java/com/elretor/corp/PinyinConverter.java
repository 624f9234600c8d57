/*
 * Converts Chinese text to pinyin using a character-to-reading table held in a static SparseArray.
 * The singleton's first getInstance call loads the table from an asset written in properties
 * syntax. parseTable walks that file character by character, takes each key as a hexadecimal code
 * point, and keeps only the first toneless reading as the value. toPinyin, toPinyinWithSpaces and
 * toFirstLetters strip all whitespace, pass characters 0 to 255 through unchanged, and replace any
 * other character with its reading, or keep it when no reading is found. The remaining public
 * methods just call one of these three.
 */
package com.elretor.corp;

import com.elretor.controller.PinYingHelperManager;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.elretor.global.IMOApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class PinyinConverter extends PinYingHelperManager {
    /**
     * The table is keyed by code point. Every load adds entries or overwrites an existing key;
     * nothing clears it.
     */
    private static SparseArray<String> pinyinTable = new SparseArray<String>();
    private static PinyinConverter instance = null;

    /**
     * The table is loaded on the first call. Load errors are only printed, so an unreadable asset
     * leaves the table empty and every conversion then returns the input's characters unchanged.
     */
    public static PinyinConverter getInstance() {
        if (instance == null) {
            synchronized (PinyinConverter.class) {
                if (instance == null) {
                    instance = new PinyinConverter(IMOApp.getInstance());
                }
            }
        }
        return instance;
    }

    private PinyinConverter(Context ctx) {
        loadFromAssets(ctx);
    }

    private void loadFromAssets(Context ctx) {
        InputStream in = null;
        try {
            AssetManager asset = ctx.getAssets();
            in = asset.open("unicode_to_hanyu_pinyin.txt");
            loadFromStream(in);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public synchronized void loadFromStream(InputStream in)
            throws IOException {
        if (in == null) {
            throw new NullPointerException("in == null");
        }
        Reader reader;
        reader = new InputStreamReader(in, "ISO-8859-1");
        parseTable(reader);
    }

    /**
     * 按properties格式解析, 键为十六进制的unicode码, 值为拼音
     */
    public synchronized void parseTable(Reader in)
            throws IOException {
        if (in == null) {
            throw new NullPointerException("in == null");
        } else {
            // The line buffer starts at 40 chars and doubles whenever it is full.
            char cr[] = new char[40];
            int cnt = 0;
            // Offset in cr where the value starts; it stays -1 until a separator or key-ending
            // whitespace is seen.
            int hsep = -1;
            BufferedReader reader = new BufferedReader(in);
            boolean startOfLine = true;
            int unicode = 0;
            byte state = 0;
            int esc = 0;
            for (int read = 0; (read = reader.read()) != -1;) {
                char c = (char) read;
                if (cnt == cr.length) {
                    char cr2[] = new char[2 * cr.length];
                    System.arraycopy(cr, 0, cr2, 0, cnt);
                    cr = cr2;
                }
                if (state == 2) {
                    int digit = Character.digit(c, 16);
                    if (digit >= 0) {
                        unicode = (unicode << 4) + digit;
                        esc++;
                        if (esc < 4)
                            continue;
                    } else if (esc <= 4) {
                        throw new IllegalArgumentException("Invalid Unicode sequence: illegal character");
                    }
                    cr[cnt++] = (char) unicode;
                    state = 0;
                    if (c != '\n')
                        continue;
                }
                if (state == 1) {
                    // 反斜杠后的转义字符
                    state = 0;
                    // An escaped line break continues the entry on the next line. Unknown escapes
                    // keep the char literally, so "\=" adds '=' without acting as a separator.
                    switch (c) {
                        case 13: // '\r'
                            state = 3;
                            continue;

                        case 10: // '\n'
                            state = 5;
                            continue;

                        case 98: // 'b'
                            c = '\b';
                            break;

                        case 102: // 'f'
                            c = '\f';
                            break;

                        case 110: // 'n'
                            c = '\n';
                            break;

                        case 114: // 'r'
                            c = '\r';
                            break;

                        case 116: // 't'
                            c = '\t';
                            break;

                        case 117: // 'u'
                            unicode = 0;
                            state = 2;
                            esc = 0;
                            continue;

                        default:
                            break;
                    }
                } else {
                    switch (c) {
                        case 33: // '!'
                        case 35: // '#'
                            // Comments count only at the start of a line. The skip also consumes
                            // the line terminator, and startOfLine stays true.
                            if (startOfLine) {
                                char skipped;
                                while ((read = reader.read()) != -1
                                        && (skipped = (char) read) != '\r'
                                        && skipped != '\n')
                                    ;
                                continue;
                            }
                            break;

                        case 10: // '\n'
                            // The \n of an escaped \r\n is the second half of the same
                            // continuation, not the end of the entry.
                            if (state == 3) {
                                state = 5;
                                continue;
                            }
                            // fall through
                        case 13: // '\r'
                            // Example "4E00 (yi1)": the space sets state 4 and '(' fixes hsep at
                            // 4, so key "4E00" becomes 19968 and value "(yi1)" becomes "yi". A
                            // line with no separator gets an empty value; blank lines store
                            // nothing.
                            if (cnt > 0 || cnt == 0 && hsep == 0) {
                                if (hsep == -1)
                                    hsep = cnt;
                                String tempval = new String(cr, 0, cnt);
                                String tempkey = tempval.substring(0, hsep);
                                Integer index = Integer.parseInt(tempkey, 16);
                                tempval = tempval.substring(hsep);
                                pinyinTable.put(index, firstReading(tempval));
                            }
                            hsep = -1;
                            cnt = 0;
                            startOfLine = true;
                            state = 0;
                            continue;

                        case 92: // '\\'
                            // A backslash right after whitespace that ended the key starts the
                            // value.
                            if (state == 4)
                                hsep = cnt;
                            state = 1;
                            continue;

                        case 61: // '='
                        case 58: // ':'
                            // Only the first '=' or ':' separates key from value and is not
                            // stored; any later one is kept as part of the value.
                            if (hsep == -1) {
                                hsep = cnt;
                                state = 0;
                                continue;
                            }
                            break;

                        default:
                            break;
                    }
                    if (Character.isWhitespace(c)) {
                        if (state == 3)
                            state = 5;
                        // This drops leading whitespace of the key and of the value, since cnt
                        // equals hsep right after a separator.
                        if (cnt == 0 || cnt == hsep)
                            continue;
                        if (state == 5)
                            continue;
                        // Whitespace after a key with no separator yet sets state 4, so "key
                        // value" and "key = value" split the same way.
                        if (hsep == -1) {
                            state = 4;
                            continue;
                        }
                    }
                    if (state == 5 || state == 3)
                        state = 0;
                }
                // The first non-whitespace char after key-ending whitespace marks where the value
                // begins.
                if (state == 4) {
                    hsep = cnt;
                    state = 0;
                }
                cr[cnt++] = c;
                startOfLine = false;
            }
            if (esc <= 4 && state == 2)
                throw new IllegalArgumentException("Invalid Unicode sequence: expected format \\uxxxx");
            // A final line without a terminator is stored the same way as one ending in a line
            // break.
            if (hsep == -1 && cnt > 0)
                hsep = cnt;
            if (hsep >= 0) {
                String tempval = new String(cr, 0, cnt);
                String tempkey = tempval.substring(0, hsep);
                Integer index = Integer.parseInt(tempkey, 16);
                tempval = tempval.substring(hsep);
                // Input that ends right after a backslash adds U+0000 to the last value.
                if (state == 1)
                    tempval += (char) 0x0;
                pinyinTable.put(index, firstReading(tempval));
            }
            return;
        }
    }

    /** The packed table (pinyin4j's) writes "(wang2,wang4)": keep the first reading without its tone ("wang"); "(none0)" has none. */
    private static String firstReading(String v) {
        if (!v.startsWith("(")) return v;
        // For "(lu:4,lu:3)": dropping "(" and splitting on ',' or ')' gives "lu:4", removing
        // digits gives "lu:", and "u:" becomes "v", so the result is "lv".
        String r = v.substring(1).split("[,)]")[0].replaceAll("[0-9]", "").replace("u:", "v");
        // The empty result for "none" makes the callers fall back to the original character.
        return "none".equals(r) ? "" : r;
    }

    public String toPinyin(String str) {
        if (str == null || str.length() == 0) return str;
        // Whitespace is removed everywhere, including between Latin words, so "Li Ming" becomes
        // "LiMing".
        str = str.replaceAll("\\s*","");
        char[] srcArray = str.toCharArray();
        StringBuffer pinyin = new StringBuffer();

        for (char ch : srcArray) {
            if ((int)ch >=0 && (int)ch <= 255) {  //0~255范围内的字符不需要转换
                pinyin.append(ch);
            } else {
                // This calls the char overload; SparseArray widens the char to its code point to
                // use as the key.
                String zhCh = getPinyin(ch);
                if (!TextUtils.isEmpty(zhCh)) {
                    pinyin.append(zhCh);
                } else {
                    pinyin.append(ch);
                }
            }
        }
        return pinyin.toString();
    }

    public String toPinyinWithSpaces(String str) {
        if (str == null || str.length() == 0) return str;
        str = str.replaceAll("\\s*","");
        char[] srcArray = str.toCharArray();
        StringBuffer pinyin = new StringBuffer();

        for (char ch : srcArray) {
            if ((int)ch >=0 && (int)ch <= 255) {  //0~255范围内的字符不需要转换
                // Every output unit is followed by one space, including the last one: "a" plus a
                // character mapped to "wang" gives "a wang ".
                pinyin.append(ch).append(" ");
            } else {
                String zhCh = getPinyin(ch);
                if (!TextUtils.isEmpty(zhCh)) {
                    pinyin.append(zhCh).append(" ");
                } else {
                    pinyin.append(ch).append(" ");
                }
            }
        }
        return pinyin.toString();
    }

    public String toFirstLetters(String str) {
        if (str == null || str.length() == 0) return str;
        str = str.replaceAll("\\s*","");
        char[] srcArray = str.toCharArray();
        StringBuffer pinyin = new StringBuffer();

        for (char ch : srcArray) {
            if ((int)ch >=0 && (int)ch <= 255) {  //0~255范围内的字符不需要转换
                pinyin.append(ch);
            } else {
                String zhCh = getFirstLetter(ch);
                if (!TextUtils.isEmpty(zhCh)) {
                    pinyin.append(zhCh);
                } else {
                    pinyin.append(ch);
                }
            }
        }
        return pinyin.toString();
    }

    private String getPinyin(char ch) {
        return pinyinTable.get(ch);
    }

    private String getFirstLetter(char ch) {
        String pinyin = pinyinTable.get(ch);
        String letter = null;
        // With no reading, null is returned and toFirstLetters keeps the original character.
        if (!TextUtils.isEmpty(pinyin)) {
            letter = pinyin.substring(0,1);
        }
        return letter;
    }


    // The names the list builders and caches use for the three conversions.

    public String getFullPinyin(String str) {
        return toPinyin(str);
    }

    public String getSpellingPinyin(String str) {
        return toPinyin(str);
    }

    public String toSpellingPY(String str) {
        return toPinyin(str);
    }

    public String getPinyin(String str) {
        return toPinyin(str);
    }

    /** The sort key of a display name: its full pinyin. */
    public String getDisplayName(String str) {
        return toPinyin(str);
    }

    public String getSpaceFullPinyin(String str) {
        return toPinyinWithSpaces(str);
    }

    public String getSpaceSpellingPinyin(String str) {
        return toPinyinWithSpaces(str);
    }

    public String toSpaceSpellingPY(String str) {
        return toPinyinWithSpaces(str);
    }

    public String getSimplePinyin(String str) {
        return toFirstLetters(str);
    }

    public String toSimplePY(String str) {
        return toFirstLetters(str);
    }

    public String getInitials(String str) {
        return toFirstLetters(str);
    }
}
