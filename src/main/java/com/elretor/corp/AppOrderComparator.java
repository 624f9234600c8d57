package com.elretor.corp;

import java.util.Comparator;

class AppOrderComparator
    implements Comparator
{

    final WorkBenchManager manager;

    AppOrderComparator(WorkBenchManager Manager)
    {
        manager = Manager;
       
    }

    public int compare(Object obj1, Object obj2)
    {
        com.elretor.common.app.AppInfo info1 = (com.elretor.common.app.AppInfo)obj1;
        com.elretor.common.app.AppInfo info2 = (com.elretor.common.app.AppInfo)obj2;
     
      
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
