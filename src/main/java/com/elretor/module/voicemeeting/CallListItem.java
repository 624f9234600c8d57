/*
 * Row model for the call history list. Each row is either a date header or one call record, and
 * groupByDate turns a list of VoiceInfo records into that mixed list. It inserts a header before
 * the first record of each day label.
 */
package com.elretor.module.voicemeeting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallListItem {
    // 0为日期标题，1为通话记录
    private int viewType = 1;
    
    private String dateText = "";
    private VoiceInfo callInfo;
    /**
     * One static formatter is shared by every call of formatDay.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    
    /**
     * Walks the records in the given order and adds a header only on the first occurrence of each
     * label, since the seen list covers the whole input. If one day's records are not adjacent,
     * later ones follow whatever header comes before them. Empty input gives an empty list.
     */
    public static ArrayList groupByDate(ArrayList srcData){
    	ArrayList desData = new ArrayList();
    	
    	List<String> datas = new ArrayList<>();
    	for(int i=0;i<srcData.size();i++){
    		VoiceInfo record = (VoiceInfo) srcData.get(i);
    		// Record times are in seconds, so they are scaled to milliseconds before formatting.
    		String time = formatDay(record.getTime() * 1000);
    		if(!datas.contains(time)){
    			CallListItem header = new CallListItem();
    			datas.add(time);
    			header.setViewType(0);
    			header.setDateText(time);
    			desData.add(header);
    		}
    		
    		CallListItem item = new CallListItem();
    		item.setViewType(1);
    		
    		item.setCallInfo(record);
    		desData.add(item);
    	}
    	
    	return desData;
    }
    
    /**
     * Today's records get "今天". Other dates in the current year drop the first five characters,
     * the four-digit year and its year character, leaving month and day. Dates in other years keep
     * the full form, so labels from different years do not collide.
     */
    private static String formatDay(long time){
		String day = dateFormat.format(time);
		String today = dateFormat.format(new Date());
		if(day.equals(today)){
			day = "今天";
		}else if(day.substring(0, 4).equals(today.substring(0, 4))){
			day = day.substring(5);
		}
		
		return day;
	}
    
    
    public VoiceInfo getCallInfo() {
        return callInfo;
    }

    public void setCallInfo(VoiceInfo callInfo) {
        this.callInfo = callInfo;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getDateText() {
        return dateText;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }
}
