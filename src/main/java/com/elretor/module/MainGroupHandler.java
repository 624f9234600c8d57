/*
 * Maps message codes to actions on MainActivityGroup: 3 calls finishActivityDelayed, 5 finishes
 * the group, and any other code is ignored, on the looper of the constructing thread.
 */
package com.elretor.module;

import android.os.Handler;
import android.os.Message;

class MainGroupHandler extends Handler
{
    final MainActivityGroup   mainGroup;

    MainGroupHandler( MainActivityGroup _mainGroup ) {
        mainGroup   = _mainGroup;
    }

    @Override
    public void handleMessage(Message msg)
    {
        int what = msg.what;

        switch (what) {
        case 3:
            mainGroup.finishActivityDelayed();
            break;

        case 5:
            mainGroup.finish();
            break;

        default:
            break;
        }
    }
}
