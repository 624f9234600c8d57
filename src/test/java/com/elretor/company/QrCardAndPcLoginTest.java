package com.elretor.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.config.PersonalDetailActivity;
import com.elretor.module.config.UserSettingCorpActivity;
import com.elretor.module.config.qrcode.LoginOnPcConfirmActivity;
import com.elretor.module.config.qrcode.QRCodeInfoActivity;
import com.elretor.util.FileStorage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

/** Confirm a PC sign-in from a scanned key; show my QR card (the code the scanner reads back). */
@RunWith(RobolectricTestRunner.class)
public class QrCardAndPcLoginTest {
    private E2E e;

    @Before
    public void setUp() {
        e = E2E.start();
        E2E.loginToMain(E2E.ALICE, "alice123");
    }

    @After
    public void tearDown() {
        e.stop();
    }

    private static LoginOnPcConfirmActivity confirmScreen(String key) {
        Bundle b = new Bundle();
        b.putString("qrkey", key);
        return E2E.open(LoginOnPcConfirmActivity.class, new Intent(E2E.app(), LoginOnPcConfirmActivity.class).putExtras(b));
    }

    /** Confirming signs the PC in and closes the screen; the same key cannot sign in twice. */
    @Test
    public void confirmSignsThePcInOnce() {
        LoginOnPcConfirmActivity confirm = confirmScreen("pc-key-42");
        confirm.findViewById(R.id.bt_login_confirm).performClick();
        assertTrue("screen stayed", E2E.waitFor(10000, confirm::isFinishing));

        LoginOnPcConfirmActivity again = confirmScreen("pc-key-42");
        again.findViewById(R.id.bt_login_confirm).performClick();
        assertTrue(E2E.waitFor(10000, () -> CorpJoinTest.toastShows(again.getString(R.string.login_failed))));
        assertFalse(again.isFinishing());
    }

    /** The sign-in grant confirming sends names the user and carries the session token, not the password. */
    @Test
    public void confirmSendsTheTokenButNoPassword() throws Exception {
        List<byte[]> sent = e.probe.requestsOf(20602);
        LoginOnPcConfirmActivity confirm = confirmScreen("pc-key-43");
        confirm.findViewById(R.id.bt_login_confirm).performClick();
        assertTrue("screen stayed", E2E.waitFor(10000, confirm::isFinishing));
        assertEquals(1, sent.size());
        ByteBuffer body = ByteBuffer.wrap(sent.get(0));
        body.getInt();
        body.get(new byte[body.getInt()]); // the key
        byte[] text = new byte[body.getInt()];
        body.get(text);
        JSONObject grant = new JSONObject(new String(text, StandardCharsets.UTF_8).trim());
        assertEquals("7", grant.getString("uid"));
        assertFalse(grant.optString("token").isEmpty());
        assertFalse("the password went with the grant", grant.has("password"));
    }

    private static String decode(byte[] png) throws Exception {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
        int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        RGBLuminanceSource source = new RGBLuminanceSource(img.getWidth(), img.getHeight(), px);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** My profile's QR item opens my card; the server's code is shown and kept, and it reads back as my card. */
    @Test
    public void myQrCardIsShown() throws Exception {
        Bundle b = new Bundle();
        b.putInt("cid", 1001);
        b.putInt("uid", 7);
        PersonalDetailActivity detail = E2E.open(PersonalDetailActivity.class, new Intent(E2E.app(), PersonalDetailActivity.class).putExtras(b));
        assertTrue(E2E.waitFor(5000, () -> IMOApp.getInstance().getUserManager().getUserExtInfo(7, 1001) != null));
        detail.findViewById(R.id.siv_my_two_dimension).performClick();
        Intent card = E2E.nextStarted(QRCodeInfoActivity.class, 5000);
        assertNotNull("card not opened", card);
        QRCodeInfoActivity screen = E2E.open(QRCodeInfoActivity.class, card);
        ImageView qr = screen.findViewById(R.id.imageview_qr_code);
        assertTrue("no code shown", E2E.waitFor(10000, () -> qr.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) qr.getDrawable()).getBitmap() != null && qr.getAnimation() == null));
        byte[] kept = FileStorage.readQrCode("7", E2E.app());
        assertNotNull(kept);
        String text = decode(kept);
        assertEquals("{\"type\":3,\"uid\":7,\"cid\":1001}", URLDecoder.decode(text.substring(text.indexOf("qrdata=") + 7), "UTF-8"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textview_lable).getVisibility());
    }

    /** The company settings' QR row opens the company card with the company's code. */
    @Test
    public void companyQrCardIsShown() throws Exception {
        UserSettingCorpActivity settings = E2E.open(UserSettingCorpActivity.class, new Intent(E2E.app(), UserSettingCorpActivity.class));
        assertTrue("company not known", E2E.waitFor(10000, () -> IMOApp.getInstance().getCorpManager().getCorp(1001) != null));
        E2E.idle(1000);
        settings.findViewById(R.id.rl_corp_qr).performClick();
        Intent card = E2E.nextStarted(QRCodeInfoActivity.class, 5000);
        assertNotNull("card not opened", card);
        QRCodeInfoActivity screen = E2E.open(QRCodeInfoActivity.class, card);
        assertTrue(E2E.showsText(screen.findViewById(R.id.textview_lable), "Acme Trading Ltd"));
        ImageView qr = screen.findViewById(R.id.imageview_qr_code);
        assertTrue("no code shown", E2E.waitFor(10000, () -> qr.getAnimation() == null));
        String text = decode(FileStorage.readQrCode("1001", E2E.app()));
        assertEquals("{\"type\":4,\"cid\":1001}", URLDecoder.decode(text.substring(text.indexOf("qrdata=") + 7), "UTF-8"));
    }
}
