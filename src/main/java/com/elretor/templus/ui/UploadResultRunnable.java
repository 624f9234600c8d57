/*
 * Applies an attachment upload result to the activity. Code 42 reports success to
 * onAttachmentUploaded, 43 dismisses loading and shows an upload-failed toast, and any other code
 * does nothing.
 */
package com.elretor.templus.ui;

import com.elretor.util.ToastUtil;

class UploadResultRunnable implements Runnable{

    final TasKCreaterFragmentActivity activity;

    final Integer resultCode;

    UploadResultRunnable(TasKCreaterFragmentActivity activity, Integer resultCode) {
        this.activity = activity;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        // resultCode is unboxed for the switch, so it must not be null.
        switch(resultCode) {
            case 42:
                activity.onAttachmentUploaded();
                break;
            case 43:
                activity.dismissLoading();
                ToastUtil.showCustomToastView(activity.getApplicationContext(), "",
                        "附件上传失败，请稍后重试。", 0, false);
                break;
        }
    }
}
