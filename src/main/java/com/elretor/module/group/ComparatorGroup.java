/*
 * Orders QGroupInfoDbItem objects by ascending QGroupId; because it is a raw Comparator, any other
 * element type fails the cast with ClassCastException.
 */
package com.elretor.module.group;

import com.elretor.db.entity.QGroupInfoDbItem;

import java.util.Comparator;

public  class ComparatorGroup implements Comparator  
  {  
      public int compare(Object lhs, Object rhs)  
      {  
    	  QGroupInfoDbItem group0 = (QGroupInfoDbItem) lhs;
    	  QGroupInfoDbItem group1 = (QGroupInfoDbItem) rhs;
    	  return Integer.valueOf(group0.getQGroupId()).compareTo(Integer.valueOf(group1.getQGroupId()));
      }  
  }
