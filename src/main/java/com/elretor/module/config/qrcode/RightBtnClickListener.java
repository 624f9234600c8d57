package com.elretor.module.config.qrcode;

import android.view.View;

import com.elretor.util.ToastUtil;
import com.elretor.view.MoreActionDialog;

/**
 * Title-bar "more" button of the QR card: offers to save the card as an image on the phone.
 */
class RightBtnClickListener implements View.OnClickListener {
    final QRCodeInfoActivity activity;

    RightBtnClickListener(QRCodeInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final MoreActionDialog dialog = new MoreActionDialog(activity);
        dialog.addAction(new MoreActionDialog.ActionItem("保存到手机", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                activity.saveQrImage(new QRCodeInfoActivity.QrBitmapSaveCallback() {
                    @Override
                    public void onFinish(String path) {
                        ToastUtil.showToast(activity, "已保存到" + path);
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtil.showToast(activity, "保存失败");
                    }
                });
            }
        }));
        activity.loadingView = dialog;
        dialog.show();
    }
}
