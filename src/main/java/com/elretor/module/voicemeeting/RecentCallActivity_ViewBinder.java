/*
 * ButterKnife ViewBinder for RecentCallActivity: bind creates a RecentCallActivity_ViewBinding,
 * which looks up the views and attaches listeners, and returns it as the Unbinder.
 */
package com.elretor.module.voicemeeting;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RecentCallActivity_ViewBinder implements ViewBinder<RecentCallActivity>
{
    @Override
    public Unbinder bind(Finder finder, final RecentCallActivity target, Object source)
    {
        return new RecentCallActivity_ViewBinding(target, finder, source);
    }
}
