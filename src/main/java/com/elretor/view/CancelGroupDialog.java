/*
 * Bottom-anchored dialog with a message line and two buttons. The constructor lays out the window
 * and wires the cancel button to close the dialog. The caller supplies the text through setMessage
 * and the other button's action through setKickListener.
 */
package com.elretor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elretor.R;

public class CancelGroupDialog extends Dialog {

    private TextView msgView;
    private Button anotherButton;
    private Button cancelButton;

    public CancelGroupDialog(Context context) {
        super(context, R.style.NewRequestDialogStyle);
        init(context);

    }

    private void init(Context context) {

        // Window attributes are adjusted and pushed back with onWindowAttributesChanged before the
        // content view is set.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.x = 0;// 指定的管理界面在桌面的横坐标。

        layoutParams.y = -1000;// 指定的管理界面在桌面的纵坐标。

        layoutParams.gravity = Gravity.BOTTOM;

        // 更新layoutParams。
        onWindowAttributesChanged(layoutParams);
        setCanceledOnTouchOutside(true);
        View root = getLayoutInflater().inflate(
                R.layout.dialog_scan_cancel_group, null);
        msgView = (TextView) root.findViewById(R.id.tv_msg);
        anotherButton = (Button) root.findViewById(R.id.btn_kick);
        cancelButton = (Button) root.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new CancelGroupClickListener(this));
        setContentView(root);
    }


    /**
     * Without this call the kick button has no click listener, so tapping it does nothing.
     */
    public void setKickListener(android.view.View.OnClickListener listener) {
        this.anotherButton.setOnClickListener(listener);
    }

    public void setMessage(String msg) {
        this.msgView.setText(msg);
    }




}
