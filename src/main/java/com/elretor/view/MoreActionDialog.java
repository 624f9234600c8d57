/*
 * Bottom sheet dialog that lists caller-supplied actions above a cancel label. Actions collected
 * with addAction become rows only once, in onCreate, so all of them must be added before the
 * dialog is first shown; later additions do not appear. Tapping a row's label runs that action's
 * own listener, and the cancel label dismisses the dialog.
 */
package com.elretor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;

import java.util.ArrayList;
import java.util.List;

public class MoreActionDialog extends Dialog {

    TextView cancelView;
    LinearLayout actionContainer;
    private List actions;

    public MoreActionDialog(Context context) {
        super(context, R.style.NewRequestDialogStyle);
        actions = new ArrayList();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.popupwindow_more_action);
        actionContainer = (LinearLayout) findViewById(R.id.linearlayout_more_action);
        cancelView = (TextView) findViewById(R.id.textview_cancel);
        // adjustWindow runs last and sets outside-touch cancel back to true, so its setting is the
        // one in force.
        disableOutsideCancel();
        bindCancel();
        populateActions();
        adjustWindow();
    }

    /**
     * Makes the window full width and content height, pinned to the bottom with decor padding
     * removed.
     */
    public void adjustWindow() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
    }

    void disableOutsideCancel() {
        setCanceledOnTouchOutside(false);
    }

    void bindCancel() {
        cancelView.setOnClickListener(new DismissClickListener(this));
    }

    private void populateActions() {
        // Rows are rebuilt from scratch, which clears anything already in the container.
        actionContainer.removeAllViews();
        for(int i = 0; i < actions.size(); i++) {
            ActionItem actionItem = (ActionItem) actions.get(i);
            if(i == actions.size() - 1) {
                addActionView(actionItem, true);
            } else {
                addActionView(actionItem, false);
            }
        }

    }

    /**
     * Inflates one row, sets its label and click listener, and appends it to the container. The
     * row does not dismiss the dialog, so a listener that should close it must do so itself.
     */
    void addActionView(ActionItem item, boolean isLast) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_more_action, null);
        TextView labelView = (TextView) view.findViewById(R.id.textview_action_item);
        labelView.setText(item.getLabel());
        labelView.setOnClickListener(item.getClickListener());
        actionContainer.addView(view);
    }

    /**
     * Pair of a row label and the listener that runs when that row's label is tapped.
     */
    public static class ActionItem {

        private String label;
        private android.view.View.OnClickListener clickListener;

        public ActionItem(String label, android.view.View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public android.view.View.OnClickListener getClickListener() {
            return clickListener;
        }
    }

    /**
     * Items keep insertion order, which is also the order of the rows.
     */
    public void addAction(ActionItem item) {
        actions.add(item);
    }

    
}
