/*
 * Decides whether a user id may see something. Mode 0, the default, admits every id. Any other
 * mode admits only the single allowedId when it is positive, or ids added to allowedIds.
 */
package com.elretor.common.visibility;

import java.util.HashSet;
import java.util.Set;

public class VisibilityFilter {

  private int scope;
  private int allowedId;
  private Set allowedIds = new HashSet();
  private String label;
  private int mode = 0;
  
  public void setAllowedId(int allowedId) {
    this.allowedId = allowedId;
  }

  public void addAllowedId(int id) {
    allowedIds.add(id);
  }
  
  public void setScope(int scope) {
    this.scope = scope;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }
  
  public boolean isUnrestricted(){
    return (mode == 0);
  }
  
  public boolean isVisible(int userId) {
    if(isUnrestricted()){
      return true;
    }else{
      // An allowedId of 0 or less turns the single-id check off, so allowedId 5 admits 5 while 0
      // admits only ids in the set.
      return ((allowedId > 0 && allowedId == userId) || allowedIds.contains(userId));
    }   
  }

}
