/*
 * Shows a full-screen dialog for entering a remark, with a toggleable list of four preset remarks.
 * The select button opens or closes the list, tapping a preset copies it into the input and closes
 * the list, and taps on the input or on the root view close an open list; a root-view tap with the
 * list already closed dismisses the dialog. Each change of the list's visibility is followed by
 * updateSelectButton so the button image matches. updateKeyboardHeight moves the QR code area to
 * 10% of the visible window height and records that height.
 */
package com.elretor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;

public class InputRemarkDialog extends Dialog {

    public InputRemarkDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        initView(context);
    }

    /**
     * Left package-private, like remarkLayout, remarkTexts and keyboardHeight, so the listener
     * classes can reach them directly.
     */
    EditText remarkInput;
    private Button selectButton;
    LinearLayout remarkLayout;
    private ListView remarkList;
    private RelativeLayout qrcodeLayout;

    private TextView sureView, cancelView, messageView;

    private void initView(final Context context) {
        View view = getLayoutInflater().inflate(R.layout.view_input_remark_dialog, null);
        qrcodeLayout = (RelativeLayout) view.findViewById(R.id.rl_qrcode_layout);
        sureView = (TextView) view.findViewById(R.id.tv_sure);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        messageView = (TextView) view.findViewById(R.id.tv_msg);
        remarkInput = (EditText) view.findViewById(R.id.et_remark);
        selectButton = (Button) view.findViewById(R.id.btn_select);
        remarkLayout = (LinearLayout) view.findViewById(R.id.ll_remark);
        remarkList = (ListView) view.findViewById(R.id.lv_remarks);

        // The preset list starts hidden; the select button opens it.
        remarkLayout.setVisibility(View.GONE);

        remarkList.setAdapter(new RemarkAdapter());
        // Confirm and cancel both dismiss by default; setSureClickListener replaces the confirm
        // handler.
        sureView.setOnClickListener(new InputRemarkCloseListener(this));
        cancelView.setOnClickListener(new InputRemarkCancelListener(this));
        selectButton.setOnClickListener(new InputRemarkSelectListener(this));
        remarkList.setOnItemClickListener(new InputRemarkItemClickListener(this));

        // 点击外部区域：子菜单显示时隐藏子菜单，否则关闭对话框
        view.setOnClickListener(new InputRemarkOutsideListener(this));

        remarkInput.setOnClickListener(new InputRemarkEditClickListener(this));

        // 监听软键盘
        qrcodeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutHandler(this));

        setContentView(view);
    }

    /**
     * String resource ids, not texts; the adapter and the item listener pass them to setText,
     * which resolves them, and a list position indexes this array.
     */
    int[] remarkTexts = { R.string.task_remark1, R.string.task_remark2, R.string.task_remark3, R.string.task_remark4 };

    /**
     * Last visible frame height in pixels; 0 means no height has been recorded yet.
     */
    int keyboardHeight;

    public class RemarkAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return remarkTexts.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed resource id, not the resolved string.
            return remarkTexts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered; every row then has its text
            // reset for its position.
            if (convertView == null) {

                convertView = View.inflate(InputRemarkDialog.this.getContext(), R.layout.item_remark, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_item_remark);
            textView.setText(remarkTexts[position]);
            return convertView;
        }
    }

    final void updateKeyboardHeight() {
        Rect r = new Rect();
        // r will be populated with the coordinates of your view that area still
        // visible.
        qrcodeLayout.getWindowVisibleDisplayFrame(r);

        // Example: a visible frame 1920 pixels tall puts the QR code area at y = 192, recomputed
        // on every call.
        int h = r.height();
        qrcodeLayout.setY((int) (h * 0.1));

        // The first call only records the height; later calls store a changed height and log it,
        // with a smaller height meaning the keyboard opened.
        if (keyboardHeight == 0) {
            keyboardHeight = h;
        } else if (keyboardHeight != h) {
            if (keyboardHeight > h) {
                // this is keyboard showing
            } else {
                // this is keyboard hiding
            }
            keyboardHeight = h;
            AppLog.logDebug("getKeyboardHeight", "height=" + keyboardHeight);
        }
    }

    final void updateSelectButton() {
        if (remarkLayout.getVisibility() == View.VISIBLE) {
            selectButton.setBackgroundResource(R.drawable.btn_ziju_selected);
        } else {
            selectButton.setBackgroundResource(R.drawable.btn_ziju_normal);
        }
    }

    public void setSureClickListener(View.OnClickListener listener) {
        sureView.setOnClickListener(listener);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setSureText(String text) {
        sureView.setText(text);
    }

    public String getRemarkText() {
        // Reports one tracking event on every call, so calling it twice reports two events.
        IMOApp.getInstance().reportEvent("client_event",AppUtils.getEnumName(CommonConfig.TrackEvent.task_fill_in_note_times));
        return remarkInput.getText().toString();
    }

}
