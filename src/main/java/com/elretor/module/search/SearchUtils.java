/*
 * Turns search matches into coloured HTML text and maps a match in the parallel strings simplePy,
 * fullPy and spacePy back to a span of the displayed name. myReplace wraps the first occurrence of
 * a target in the beginSetColor and endSetColor tags. The Spanned builders pass that result
 * through Html.fromHtml, and setHightlightString also shortens long strings around the match.
 * getHightLightStringBySpellPY reduces a fullPy match to simplePy letters and hands them to
 * getHightLightString. duplicateGroupId edits a caller's map in place.
 */
package com.elretor.module.search;

import android.text.Html;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUtils {
	public static final String beginSetColor = "<FONT COLOR='#14B7FC'>";
	public static final String endSetColor = "</FONT>";
	
	/**
	 * Strings under 16 characters, and matches ending before 16 or starting before index 9, are
	 * shown whole. A missing match gives index -1 and usually lands here too. Otherwise a
	 * 14-character window from beginIndex-7 to beginIndex+7 is shown between ellipses. For length
	 * 30 and "ab" at 20 this is characters 13 to 27. A lightString over 7 characters is cut to its
	 * first 7, because only 7 of its characters fit after beginIndex.
	 */
	public static Spanned setHightlightString(String showString,String lightString) throws Exception{
		int  stringLenght = showString.length();
		int  beginIndex = 0 ;
		int  lightStringLenght = 0;
		Spanned spanned = null;
		String spliteShowString = "";
		if(stringLenght < 16){
			spanned  = Html.fromHtml(myReplace(showString, lightString));
		}else if(((beginIndex = showString.indexOf(lightString)) + (lightStringLenght = lightString.length())) < 16 || (beginIndex < 9)){
			spanned  = Html.fromHtml(myReplace(showString, lightString));
		}else{
			// Near the end, only the last 10 characters are kept. For length 25 and a match at 20
			// (25 < 28) this is characters 15 to 25, and the match is highlighted only if all of
			// it lies inside them.
			if(stringLenght < (beginIndex + 8)){
				spliteShowString = showString.substring(stringLenght-10, stringLenght);
				 spanned = Html.fromHtml("...".concat(myReplace(spliteShowString, lightString))); 
			}else{
				spliteShowString = showString.substring(beginIndex-7, beginIndex+7);
				if(lightString.length() <= 7){
					spanned = Html.fromHtml("...".concat(myReplace(spliteShowString, lightString)).concat("..."));
				}else{
					spanned = Html.fromHtml("...".concat(myReplace(spliteShowString, lightString.substring(0, 7))).concat("..."));
				}				
			}			
		}	
		return spanned;
	}
	
	public static Spanned PreSetHightlightString(String showString,String lightString,String pre) throws Exception{
		 return  Html.fromHtml(pre + myReplace(showString, lightString));
	}
	public static Spanned nextsetHightlightString(String showString,String lightString,String next) throws Exception{
		 return  Html.fromHtml(myReplace(showString, lightString) + next );
	}
	
	/**
	 * lowerPY is located in simplePy. If name has the same length, the same index range is cut
	 * from name. Otherwise the range is cut from name without spaces, and its first and last
	 * characters are found again in name by indexOf. For "A B C", simplePy "abc" and lowerPY "bc",
	 * this gives "B C". Any exception returns "".
	 */
	public static String getHightLightString(String name,String simplePy,String lowerPY){
		String hightName = "";	
		try {
			int beginPosition = simplePy.indexOf(lowerPY);
			int endPosition = simplePy.indexOf(lowerPY) + lowerPY.length();	
			if(name.length() == simplePy.length()){
				hightName = name.substring(beginPosition, endPosition);					
			}else{		
			String trimSpaceName = name.replace(" ", "");
			String spliteString = trimSpaceName.substring(beginPosition, endPosition);
			char firstCharcater = spliteString.charAt(0);
			char lastCharcater = spliteString.charAt(spliteString.length()-1);
			int indexfirst = name.indexOf(firstCharcater);
			int indexLast = name.indexOf(lastCharcater);
			hightName = name.substring(indexfirst, indexLast+1);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return hightName;
	}
	
	
	/**
	 * spacePy is split into segments, and each segment's start and end offsets in the joined
	 * string are recorded. These offsets line up with fullPy only when fullPy is spacePy without
	 * spaces. The search in fullPy starts at the segment given by the query's first letter in
	 * simplePy.
	 */
	public static String getHightLightStringBySpellPY(String name,String fullPy,String simplePy,String spacePy,String lowerPY){
		String hightName = "";	
			try {
				String s = lowerPY.toLowerCase();
				Map<Integer,Integer> firstCharPosition = new HashMap<Integer,Integer>();
				Map<Integer,Integer> lastCharPosition = new HashMap<Integer,Integer>();
				List<Integer> firstCharPsotionsList = new ArrayList<Integer>();
				String[] charsPy = spacePy.split(" ");
				int length = charsPy.length;
				int charFirstIndex = 0;
				int charEndIndex = 0;
				for (int i = 0; i < length; i++) {
					if(i == 0){
						charFirstIndex = 0;
					}else{
						charFirstIndex = charFirstIndex + charsPy[i-1].length();
					}
					charEndIndex = (charEndIndex + charsPy[i].length());
					firstCharPosition.put(charFirstIndex, i);
					lastCharPosition.put(i, charEndIndex);
					firstCharPsotionsList.add(charFirstIndex);
				}
				int  jpPosition = simplePy.indexOf(s.substring(0,1));
				int beginPosition = fullPy.indexOf(s,firstCharPsotionsList.get(jpPosition));
				int endPosition = beginPosition + s.length(); 
				
				StringBuffer bufferJP = new StringBuffer();
				// The match must start exactly at a segment start; otherwise the map lookup yields
				// null and unboxing throws, which is caught and returns "".
				int simpelPyindex = firstCharPosition.get(beginPosition);
				int simpleToFullPyEndPosition = lastCharPosition.get(simpelPyindex);
				// A match inside one segment highlights that single name character. For spacePy
				// "ab cde" and query "ab", the end is 2 ≤ 2, so name.charAt(0) is used. For "abc",
				// segments starting at 0 and 2 lie in [0,3), giving simplePy letters "ac" for
				// getHightLightString.
				if(simpleToFullPyEndPosition >= endPosition){
					hightName = name.substring(simpelPyindex, simpelPyindex+1);					
				}else{
					for (Integer firsrPosition : firstCharPsotionsList) {
						if(firsrPosition < endPosition && firsrPosition >= beginPosition){
							int index = firstCharPosition.get(firsrPosition);
							String jp = simplePy.substring(index,index+1);
							bufferJP.append(jp);
						}
					}
					hightName = getHightLightString(name, simplePy, bufferJP.toString());
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			return hightName;
	}
	
	/**
	 * Removes from groupIdToUids each id listed in nameTogroupIds, changing the caller's map.
	 * Absent ids are skipped, and exceptions are printed.
	 */
	public static void duplicateGroupId(List<Integer> nameTogroupIds,Map<Integer,List<Integer>> groupIdToUids){
		try {
			for (Integer groupId : nameTogroupIds) {
				if(groupIdToUids.containsKey(groupId)){				
					groupIdToUids.remove(groupId);						
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	
	
	/**
	 * Only the first occurrence is wrapped. For example, "hello" with "ll" gives "he" +
	 * beginSetColor + "ll" + endSetColor + "o". The builder capacity covers the result, since the
	 * target is replaced rather than added.
	 */
	public static String myReplace(String srcString,String target){
		if(target == null){
			return  srcString;
		}
		String targetRep = beginSetColor + target + endSetColor;
		String targetString = target.toString();
		if(srcString.indexOf(targetString,0) != -1){
			int targetLength = targetString.length();
			// indexOf finds "" at 0, so this check keeps an empty target from inserting empty
			// colour tags.
			if(targetLength == 0){
				return srcString;
			}
			int startIndex = srcString.indexOf(target);
			StringBuilder result = new StringBuilder(srcString.length() + targetRep.length());
			String subPre = srcString.substring(0, startIndex);
			String subNext = srcString.substring(startIndex  + target.length());
			result.append(subPre).append(targetRep).append(subNext);
			return result.toString();
		}else{
			return srcString;
		}
		
	}
}
