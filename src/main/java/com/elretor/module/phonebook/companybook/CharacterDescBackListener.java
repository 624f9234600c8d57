/*
 * Records the back press in slot 2 of the navigation stack, reports the updated history to
 * MobclickAgent and then finishes the description activity.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

import com.elretor.util.NavigationStack;
import com.umeng.analytics.MobclickAgent;

/**
 * 返回
 */
class CharacterDescBackListener implements View.OnClickListener {
    final CharacterDescActivity owner;

    CharacterDescBackListener(CharacterDescActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The label is written before getHistory is read, so the reported history includes it.
        NavigationStack.getInstance().replaceAt(2, "返回");
        MobclickAgent.onEvent(owner.mContext, NavigationStack.getInstance().getHistory(),
                0, "");
        owner.finish();
    }
}
