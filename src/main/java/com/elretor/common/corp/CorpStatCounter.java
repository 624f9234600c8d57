/*
 * Holds added and removed counts. merge adds another counter's counts but leaves total alone, so
 * computeTotal must run afterwards to refresh it.
 */
package com.elretor.common.corp;

import android.annotation.SuppressLint;

@SuppressLint("UseSparseArrays")
public class CorpStatCounter {

  public int total;
  public int added;
  public int removed;
  
  public CorpStatCounter() {
    super();
  }
  
  public void merge(CorpStatCounter counter){
    this.added = this.added + counter.added;
    this.removed = this.removed + counter.removed;
  }
  
  public void computeTotal(){
    total = added + removed;
  }

  public int getTotal() {
    return total;
  }
}
