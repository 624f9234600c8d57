package com.elretor.module.dialogue.recent;

import com.elretor.module.AbsBaseFragment;

public class RecentContactFragment extends AbsBaseFragment {
    protected void initView() {}
    protected void initData() {}
}
