/*
 * Dialog that shows a QR code loaded through QrCodeLoader, with a corporation name label when mode
 * is 0. The image view spins while the load is pending. The loader reports through a callback that
 * posts the result to this dialog's handler, where the spin is cleared and the bitmap shown.
 */
package com.elretor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.QrCodeLoader;

public class QrCodeDialog extends Dialog {

    private ImageView qrView;
    private TextView labelView;
    private Handler handler;
    private int width;
    private int height;
    private int mode;

    public QrCodeDialog(Context context, int width, int height, int mode) {
        super(context, R.style.loadingDialogStyle);
        // The handler binds to the looper of the thread that constructs the dialog, and the result
        // runnable runs there.
        handler = new Handler();
        this.width = width;
        this.height = height;
        this.mode = mode;
        setupViews(context);
    }

    private void setupViews(Context context) {
        View view = getLayoutInflater().inflate(R.layout.dialog_qrcode, null);
        labelView = (TextView) view.findViewById(R.id.textview_lable);
        qrView = (ImageView) view.findViewById(R.id.imageview_qr_code);
        // For other modes the label keeps whatever text the layout defines.
        if(mode == 0) {
            labelView.setText(IMOApp.getInstance().getCorpManager().getCorpName(height)); // height holds the cid (QrCodeLoader.loadQrCode(uid, cid, ...))
        }
        setContentView(view);
        startQrLoad(qrView, width, height);
    }

    private void startQrLoad(ImageView imageView, int width, int height) {
        // 加载期间让图片持续旋转，作为等待提示
        RotateAnimation rotation = new RotateAnimation(0.0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotation.setDuration(2000L);
        rotation.setInterpolator(new LinearInterpolator());
        // An infinite repeat count spins forever. The spin stops only when the result runnable
        // clears the animation.
        rotation.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(rotation);
        // The load starts only after the animation and content view are in place, so a fast
        // callback still finds the view it updates.
        QrCodeLoader.getInstance().loadQrCode(width, height, mode, new QrCodeCallbackImpl(this, imageView));
    }

    final Handler getHandler() {
        return handler;
    }

    
}
