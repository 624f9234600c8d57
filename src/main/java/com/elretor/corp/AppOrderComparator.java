package com.elretor.corp;

import java.util.Comparator;

class AppOrderComparator
    implements Comparator<com.elretor.common.app.AppInfo>
{

    final WorkBenchManager manager;

    AppOrderComparator(WorkBenchManager Manager)
    {
        manager = Manager;
       
    }

    public int compare(com.elretor.common.app.AppInfo info1, com.elretor.common.app.AppInfo info2)
    {
     
      
        return compareSortOrder(info1, info2);
    }

    /**
     * Sorts by ascending create_time, so apps without one parse as 0 and come first.
     */
    public int compareSortOrder(com.elretor.common.app.AppInfo appinfo1, com.elretor.common.app.AppInfo appinfo2)
    {
        return appinfo1.getCreateTime() - appinfo2.getCreateTime();
    }

   
}
