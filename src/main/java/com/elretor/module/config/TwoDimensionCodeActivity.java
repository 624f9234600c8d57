package com.elretor.module.config;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 面对面扫一扫界面: a QR code of my recommendation link, for a person beside me to scan.
 */
public class TwoDimensionCodeActivity extends AbsBaseActivity {
    private ImageView codeImage;

    @Override
    protected void installViews() {
        setContentView(R.layout.two_dimension_code_activity);
        mTitleBar.showLeftAndCenter("", "面对面扫一扫");
        codeImage = (ImageView) findViewById(R.id.iv_two_dimension_code);
        String link = getString(R.string.recommend_body) + "?source=Android&referer=saoma&groomcid="
                + NetworkConstants.cid + "&groomuid=" + NetworkConstants.uid;
        int size = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        codeImage.setImageBitmap(createQrBitmap(link, size));
    }

    @Override
    protected void registerEvents() {
        mTitleBar.setLeftBtnListener(new TwoDimensionFinishListener(this));
    }

    private static Bitmap createQrBitmap(String content, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            AppLog.logError("TwoDimensionCodeActivity", "encode failed: " + e.getMessage());
            return null;
        }
    }
}
