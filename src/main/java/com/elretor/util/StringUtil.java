package com.elretor.util;

import android.graphics.Paint;
import android.graphics.Rect;

import com.elretor.global.IMOApp;

public class StringUtil {
    /**
     * 计算字符串中字符的个数
     * 
     * @param value
     * @return int 字符串长度
     */
    public static int length(String value) {
        // Each character in U+4E00..U+9FA5 counts 1 and every other character counts 0.5. The sum
        // is rounded up and doubled, so the result is always even. For example, "ab中" sums to 2
        // and gives 4; "a" sums to 0.5, rounds to 1 and gives 2. value must not be null.
        double valueLength = 0;
        String chinese = "[\u4e00-\u9fa5]";
        // 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1
        for (int i = 0; i < value.length(); i++) {
            // 获取一个字符
            String temp = value.substring(i, i + 1);
            // 判断是否为中文字符
            if (temp.matches(chinese)) {
                // 中文字符长度为2
                valueLength += 1;
            } else {
                // 其他字符长度为1
                valueLength += 0.5;
            }
        }
        // 进位取整
        return (int) (Math.ceil(valueLength) * 2);
    }
    
    public static float getStrWidth(String str, float strSize){
    	Paint paint = new Paint();
    	paint.setTextSize(strSize);
    	float strWidth =0;
		strWidth = paint.measureText(str);
    	return strWidth;
    }

    /**
     * 按显示宽度截取子串，超出宽度时以省略号结尾
     * 
     * @param value
     * @return String子串
     */
    public static String get12Sub(String value, int width, float strSize) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            // 获取一个字符
            String temp = value.substring(i, i + 1);
            sb.append(temp);
            Paint paint = new Paint();
            Rect rect = new Rect();
            paint.setTextSize(strSize);
            paint.getTextBounds(sb.toString(), 0, sb.toString().length(), rect); // 얻은
                                                                                // temp길이
            if (rect.width() >= width - getStrWidth("...",strSize)) {
                sb.append("…");
                value = sb.toString();
                break;
            }
        }
        return value;
    }

    /**
     * 그림 높이와 폭이 wrap_content일 경우 넓은 폭의 텍스트 츨력.
     * 
     * @param value
     *            그림에 출력될 원본의 텍스트
     * @param endText
     *            잘라버린 텍스트 길이를 동일하게 midText에 붙임.
     * @param width
     *            텍스트 예상 출력 길이
     * @return 상기 길이가 예상된 길이보다 큰 경우 마지막을 宽度=width，midText확정후의 텍스트 배출.
     */
    public static String getWrapContentText(String value, String endText, int width, float strSize) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            // 获取一个字符
            String temp = value.substring(i, i + 1);
            sb.append(temp);
            Paint paint = new Paint();
            Rect rect = new Rect();
            paint.setTextSize(strSize);
            paint.getTextBounds(sb.toString(), 0, sb.toString().length(), rect); // 얻은
                                                                                // temp길이
            if (rect.width() >= width - getStrWidth(endText,strSize)) {
                sb.append(endText);
                value = sb.toString();
                break;
            }
        }
        return value;
    }

    /**
     * 그림 높이와 폭이 wrap_content일 경우 넓은 폭의 텍스트 츨력.
     * 
     * @param name[]
     *            그림에 출력될 원본의 문자열 배열
     * @param endText
     *            잘라버린 텍스트 길이를 동일하게 midText에 붙임.
     * @param width
     *            텍스트 예상 출력 길이
     * @return 상기 길이가 예상된 길이보다 큰 경우 마지막을 宽度=width，midText확정후의 텍스트 배출.
     */
    public static String getNameWrapContentText(String nameStr[], String endText, int width, float strSize) {
        StringBuilder sb = new StringBuilder();
        String tempname="";
        float endwith = getStrWidth(endText,strSize);
        // Names are joined with no separator. tempname holds only the names that fitted before the
        // current one, so the name that crosses the limit is dropped and endText follows the
        // earlier names. An empty array gives "".
        for (int i = 0; i < nameStr.length; i++) {
            // 追加一个名字
            tempname=sb.toString();
            sb.append(nameStr[i]);
            Paint paint = new Paint();
            Rect rect = new Rect();
            paint.setTextSize(strSize);
            paint.getTextBounds(sb.toString(), 0, sb.toString().length(), rect); // 얻은
                                                                                // temp길이
            if(i==nameStr.length-1&&rect.width()<width){
                tempname=sb.toString();
                break;
            }
            if (rect.width() >= width - endwith) {
                tempname+=endText;
                break;
            }
        }
        return tempname;
    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static float dp2px(float dp){  
        final float scale = IMOApp.getApp().getResources().getDisplayMetrics().density;  
        // Adding 0.5 rounds to nearest when the caller casts to int. For example, 3dp at density
        // 1.5 gives 5.0, which becomes 5.
        return dp * scale + 0.5f;  
    }
}
