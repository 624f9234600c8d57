/*
 * Measures and shortens text for display: wrapText fits words into a pixel width with a suffix,
 * and truncateText fits characters into a weight budget.
 */
package com.elretor.util;

import android.graphics.Paint;
import android.graphics.Rect;

public class TextUtil {

    public static float measureTextWidth(String text,float textSize){
        Paint p = new Paint();
        p.setTextSize(textSize);
        return p.measureText(text);
    }

    /**
     * Adds words one by one and returns the full text if the last word still fits under width.
     * Otherwise, at the first prefix whose width reaches width minus the suffix width, it returns
     * the text before that word plus etc. An empty words array yields an empty string.
     */
    public static String wrapText(String[] words,String etc, int width,float textSize){
        StringBuilder sb = new StringBuilder();
        String preStr;
        float etcWidth = measureTextWidth(etc,textSize);
        for(int i=0;i< words.length;i++){
            preStr = sb.toString();
            sb.append(words[i]);
            Paint p = new Paint();
            Rect bounds = new Rect();
            p.setTextSize(textSize);
            p.getTextBounds(sb.toString(),0,sb.toString().length(),bounds);
            if(i== words.length-1 && bounds.width()<width){
                return sb.toString();
            }else if(bounds.width()>=width-etcWidth ){
                return preStr+etc;
            }
        }
        return sb.toString();
    }


    public static String truncateText(String words,int wordWidth){
        double wordLength = 0;
        StringBuilder sb = new StringBuilder();
        String preText;
        for(int i = 0;i<words.length();i++){
            preText = words.substring(i,i+1);
//            1 中文
//            0.5 英文/数字
            if(preText.matches("[\u4e00-\u9fa5]")){
                wordLength += 1;
            }else{
                wordLength += 0.5;
            }
            // With wordWidth 2, "abcde" sums to 2.5 at "e", so "abcd…" is returned; the ellipsis
            // is added only when the budget is exceeded.
            if(wordLength>wordWidth){
                sb.append("…");
                return sb.toString();
            }
            sb.append(preText);
        }
        return sb.toString();
    }
}
