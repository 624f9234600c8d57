/*
 * Orders records by type, highest first, so type 3 records come before type 2 ones.
 */
package com.elretor.module.join;

import com.elretor.corp.HRManager;

import java.util.Comparator;

class ApplyItemComparator implements Comparator
{
    final ApplyInviteAdapter adapter;

    ApplyItemComparator(ApplyInviteAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object object1, Object object2)
    {
        return compareStatus((HRManager.ApplyRecord)object1, (HRManager.ApplyRecord)object2);
    }

    public int compareStatus(HRManager.ApplyRecord applyRecord1, HRManager.ApplyRecord applyRecord2)
    {
        // Example: types 3 and 2 give 2 - 3 = -1, so the type 3 record sorts first. Equal types
        // give 0, and Collections.sort keeps their order.
        return applyRecord2.getType() - applyRecord1.getType();
    }
}
