/*
 * Binds RecentCallActivity's views and click handlers. The constructor looks up each required view
 * by id, casts it into the activity's field, and attaches a listener that calls back into the
 * activity. Four views get listeners and are also kept here so unbind can detach them; tvCenter
 * and ivEmptyIcon are only assigned. unbind clears the target and every listener, and it can
 * succeed only once.
 */
package com.elretor.module.voicemeeting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elretor.R;

public class RecentCallActivity_ViewBinding implements Unbinder
{
    protected RecentCallActivity target;

    private View leftButtonView;

    private View markView;

    private View recentCallListView;

    private View createSingleView;

    public RecentCallActivity_ViewBinding(final RecentCallActivity target, Finder finder, Object source)
    {
        this.target = target;

        View view;
        // findRequiredView fails when the id is absent from the layout, so every id used here must
        // exist there. The last string is used only in that error message.
        view = finder.findRequiredView(source, R.id.voice_btn_left, "field 'btnLeft' and method 'onClick'");
        // castView also checks that the found view is a Button before storing it in the activity.
        target.btnLeft = finder.castView(view, R.id.voice_btn_left, "field 'btnLeft'", Button.class);
        leftButtonView = view;
        view.setOnClickListener(new LeftButtonClickListener(this, target));
        view = finder.findRequiredView(source, R.id.iv_mark, "field 'ivMark' and method 'onClick'");
        target.ivMark = finder.castView(view, R.id.iv_mark, "field 'ivMark'", ImageView.class);
        markView = view;
        view.setOnClickListener(new MarkClickListener(this, target));
        target.tvCenter = finder.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
        // The list gets an item-click listener rather than a click listener, and
        // ListItemClickListener forwards only the position.
        view = finder.findRequiredView(source, R.id.lv_recent_call, "field 'lvRecentCall' and method 'onItemClick'");
        target.lvRecentCall = finder.castView(view, R.id.lv_recent_call, "field 'lvRecentCall'", ListView.class);
        recentCallListView = view;
        ((AdapterView)view).setOnItemClickListener(new ListItemClickListener(this, target));
        target.ivEmptyIcon = finder.findRequiredViewAsType(source, R.id.iv_empty_icon, "field 'ivEmptyIcon'", LinearLayout.class);
        view = finder.findRequiredView(source, R.id.btn_vm_create_single, "field 'btnVmCreateSingle' and method 'onClick'");
        target.btnVmCreateSingle = finder.castView(view, R.id.btn_vm_create_single, "field 'btnVmCreateSingle'", Button.class);
        createSingleView = view;
        view.setOnClickListener(new CreateSingleClickListener(this, target));
    }

    @Override
    public void unbind()
    {
        // A second unbind throws, because target is already null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Each listener is removed so the views no longer refer to the listeners, and through them
        // to the activity.
        leftButtonView.setOnClickListener(null);
        leftButtonView = null;
        markView.setOnClickListener(null);
        markView = null;
        ((AdapterView)recentCallListView).setOnItemClickListener(null);
        recentCallListView = null;
        createSingleView.setOnClickListener(null);
        createSingleView = null;
    }
}
