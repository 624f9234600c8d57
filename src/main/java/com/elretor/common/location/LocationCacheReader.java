/*
 * Turns every entry in PrefsUtil's stored login info into a LocationRecord keyed by that entry's
 * key. The comma-separated value is read as district, status, name and city, in that order. An
 * entry that fails to parse is removed from storage and left out of the list.
 */
package com.elretor.common.location;

import android.text.TextUtils;

import com.elretor.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocationCacheReader {

  public void removeRecord(String key){
    PrefsUtil.removeLoginInfo(key);
  }
  
  public List loadRecords(){
    
    List list = new ArrayList();
    
    Map allInfo = PrefsUtil.getAllLoginInfo();
    
    Set keys = allInfo.keySet();
    
    Iterator it = keys.iterator();
    while(it.hasNext()) {
      // A non-String value makes the cast below throw, which removes that entry.
      String key = (String) it.next();
      try {
        
        LocationRecord record = new LocationRecord();
        
        record.setKey(key);
        
        String value = (String) allInfo.get(key);
        // A null or empty value still yields a record holding only its key.
        if(!TextUtils.isEmpty(value)){
        
          String [] parts = value.split(",");
          // Missing parts leave fields null or 0 and extra parts are ignored, e.g. "A,2,B,C,D"
          // sets district A, status 2, name B and city C.
          for(int i=0; i<parts.length; i++){
            switch(i){
              case 0:
                record.setDistrict(parts[i]);
                break;
              case 1:
                // A non-numeric status throws NumberFormatException, so the whole entry is
                // removed.
                record.setStatus(Integer.parseInt(parts[i]));
                break;
              case 2:
                record.setName(parts[i]);
                break;
              case 3:
                record.setCity(parts[i]);
                break;
              default:
                break;
            }
          }
          
        }
        
        list.add(record);        
        
      } catch (Exception e) {
        e.printStackTrace();
        removeRecord(key);
      }
    }
    
    return list;
  }

}
