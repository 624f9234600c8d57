/*
 * Turns plain text plus a search term into HTML with the first occurrence of the term wrapped in a
 * FONT colour tag, and parses the result with Html.fromHtml into a Spanned for TextViews.
 * buildSnippet also trims long text to a short window around the match, marked with "...". Every
 * highlighting method ends in wrapMatch, through highlightDefault when the default colour is used.
 * extractMatch and extractMappedMatch work the other way: they map a match found in a derived copy
 * of a string back to a substring of the original, returning "" whenever an exception occurs.
 */
package com.elretor.module.search;

import android.text.Html;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchHighlighter {


    /**
     * Parameters must be non-null. Nothing is escaped, so HTML characters in originStr are parsed
     * as markup.
     */
    public static Spanned buildSnippet(String originStr, String matchStr) {


        int n = originStr.length();


        // Texts shorter than 16 characters are always shown whole.
        if (n < 16) {
            String finalHtml = highlightDefault(originStr, matchStr);
            return Html.fromHtml(finalHtml);
        }

        // If matchStr is absent, matchFirst is -1, which passes the matchFirst < 9 test below, so
        // the whole text is shown.
        int matchFirst = originStr.indexOf(matchStr);
        int matchEnd = matchFirst + matchStr.length();

        String insertHtml = "...";
        String finalHtml;
        // A snippet is cut only when the match starts at index 9 or later and ends at 16 or later.
        if (matchEnd < 16 || matchFirst < 9) {
            finalHtml = highlightDefault(originStr, matchStr);
            return Html.fromHtml(finalHtml);
        }

        // A match starting within the last 8 characters keeps only the last 10 characters. With n
        // = 20 and matchFirst = 15, 20 < 23, so substring(10, 20) is used.
        if (n < 8 + matchFirst) {
            finalHtml = highlightDefault(originStr.substring(n - 10, n), matchStr);
            finalHtml = insertHtml + finalHtml;
            return Html.fromHtml(finalHtml);
        }

        int halfLength = 7;


        // The window runs 7 characters before to 7 after the match start. With matchFirst = 12 it
        // is substring(5, 19). Because matchFirst is at least 9 and n is at least matchFirst + 8,
        // both ends stay in range.
        int leftStart = matchFirst - halfLength;
        int rightEnd = matchFirst + halfLength;


        String outputStr = originStr.substring(leftStart, rightEnd);
        finalHtml = highlightDefault(outputStr, matchStr);

        // The window holds only 7 characters from the match start, so a longer term is cut to 7
        // characters to still be found and highlighted.
        if (matchStr.length() > halfLength) {
            matchStr = matchStr.substring(0, halfLength);
            finalHtml = highlightDefault(outputStr, matchStr);
        }


        finalHtml = insertHtml + finalHtml + insertHtml;
        return Html.fromHtml(finalHtml);
    }


    public static Spanned prependHighlight(String origin, String highlight, String prependHtml) {
        String finalHtml = prependHtml + highlightDefault(origin, highlight);
        return Html.fromHtml(finalHtml);
    }


    public static Spanned highlightWithSuffixDefault(String origin, String highlight, String suffix) {
        String highlightFormatStr = "<FONT COLOR='#14B7FC'>";
        return highlightWithSuffix(origin, highlight, suffix, highlightFormatStr);
    }


    public static Spanned highlightWithSuffix(String origin, String highlight, String suffix,
                                              String highlightFormatStr) {
        String finalHtml = wrapMatch(origin, highlight, highlightFormatStr) + suffix;
        return Html.fromHtml(finalHtml);
    }


    /**
     * Finds targetStr in highlight and returns the same span of origin. When the lengths differ,
     * origin is measured with spaces removed. The span is then widened to run from the first
     * occurrence in origin of the extract's first character to the first occurrence of its last
     * character.
     */
    public static String extractMatch(String origin, String highlight, String targetStr) {
        String extractStr = "";

        try {
            int matchFirst = highlight.indexOf(targetStr);
            int matchEnd = highlight.indexOf(targetStr) + targetStr.length();
            if (origin.length() == highlight.length()) {
                extractStr = origin.substring(matchFirst, matchEnd);
            } else {
                String originTemp = origin.replace(" ", "");
                extractStr = originTemp.substring(matchFirst, matchEnd);
                char chFirst = extractStr.charAt(0);
                char chEnd = extractStr.charAt(extractStr.length() - 1);
                int originMatchStart = origin.indexOf(chFirst);
                int originMatchEnd = origin.indexOf(chEnd) + 1;
                extractStr = origin.substring(originMatchStart, originMatchEnd);
            }
        } catch (Exception e) {
            extractStr = "";
            e.printStackTrace();
        }

        return extractStr;
    }


    /**
     * Expects originForWords to be space-separated words. upperOriginForWords is indexed by word
     * number, one character per word, and upperOrigin is indexed by character offset within the
     * words joined without spaces. The query is lower-cased before searching, so those strings
     * must match that case.
     */
    public static String extractMappedMatch(String origin, String upperOrigin, String upperOriginForWords,
                                            String originForWords, String query) {


        String matchWords = "";

        try {
            query = query.toLowerCase();


            Map<Integer, Integer> word2Index = new HashMap<Integer, Integer>();
            Map<Integer, Integer> index2word = new HashMap<Integer, Integer>();
            List<Integer> beginIndexList = new ArrayList<Integer>();
            String[] words = originForWords.split(" ");
            int wordNum = words.length;
            int cur = 0;
            int tail = 0;
            // Two words of lengths 2 and 3 give word2Index {0→0, 2→1}, index2word {0→2, 1→5} and
            // beginIndexList [0, 2].
            for (int i = 0; i < wordNum; i++) {
                if (i == 0) {
                    cur = 0;
                } else {
                    cur += words[i - 1].length();
                }
                tail += words[i].length();
                word2Index.put(cur, i);
                index2word.put(i, tail);
                beginIndexList.add(cur);
            }


            // The position of the query's first character in upperOriginForWords is a word number,
            // turned into that word's start offset, and the query is then searched from there.
            int wordBegin = beginIndexList.get(upperOriginForWords.indexOf(query.substring(0, 1)));
            wordBegin = upperOrigin.indexOf(query, wordBegin);
            int wordEnd = wordBegin + query.length();


            StringBuffer suffixWords = new StringBuffer();
            // A match not beginning at a word start gives null here; unboxing it throws, and the
            // catch returns "".
            int matchBegin = word2Index.get(wordBegin);
            int matchEnd = index2word.get(matchBegin);
            // A match inside a single word yields only the character of origin at that word's
            // number.
            if (matchEnd >= wordEnd) {
                matchWords = origin.substring(matchBegin, matchBegin + 1);
            } else {
                // Otherwise the per-word characters of every word starting within the match are
                // joined and mapped back to origin through extractMatch.
                for (int i : beginIndexList) {
                    if (i >= wordEnd || i < wordBegin) {
                        continue;
                    }
                    int matchIndex = word2Index.get(i);
                    suffixWords.append(upperOriginForWords.substring(matchIndex, matchIndex + 1));
                }
                matchWords = extractMatch(origin, upperOriginForWords, suffixWords.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            matchWords = "";
        }
        return matchWords;
    }

    /**
     * Each key is cast to Integer as it is read, so a non-Integer key throws. The catch then ends
     * the loop, leaving later keys in the map.
     */
    public static void removeKeys(List keys, Map originalMap) {
        try {
            Iterator<Integer> keyIte = keys.iterator();

            while (keyIte.hasNext()) {
                Integer key = keyIte.next();
                if (originalMap.containsKey(key)) {
                    originalMap.remove(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String highlightDefault(String originStr, String matchStr) {
        String highlightFormatStr = "<FONT COLOR='#14B7FC'>";
        return wrapMatch(originStr, matchStr, highlightFormatStr);
    }

    /**
     * Only the first occurrence is wrapped. A null or empty matchStr, or one not found, returns
     * originStr unchanged.
     */
    public static String wrapMatch(String originStr, String matchStr, String highlightFormatStr) {
        String tempMatchStr = matchStr;
        if (matchStr != null) {
            //高亮
            tempMatchStr = highlightFormatStr + matchStr + "</FONT>";
            String toSearchStr = matchStr.toString();
            int fmatch = originStr.indexOf(toSearchStr, 0);
            if (fmatch != -1 && toSearchStr.length() != 0) {
                int firstMatchIdx = originStr.indexOf(matchStr);
                StringBuilder sBuilder = new StringBuilder(originStr.length()
                        + tempMatchStr.length());
                String before = originStr.substring(0, firstMatchIdx);
                String after = originStr.substring(firstMatchIdx
                        + matchStr.length());
                sBuilder.append(before).append(tempMatchStr).append(after);
                originStr = sBuilder.toString();
            }
        }
        return originStr;
    }

}
