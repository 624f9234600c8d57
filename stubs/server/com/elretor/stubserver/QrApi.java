// Stand-in for the app's backend (tests and the start command only, never in the app): the QR cards,
// <domain>/QRInvite/?q=get/QRUserCode and get/QRCorpCode (common/group/QrCodeRequest: GET, reqData = JSON with token,
// uid, cid). The answer is a PNG of a QR code holding the link the app's scanner reads (CaptureActivity: "qrdata=" +
// {"type":3,uid,cid} for a person, {"type":4,cid} for the company). The QR is drawn with ZXing, the app's own
// dependency, found at run time so that the stand-in still compiles with the JDK alone; without it the answer is 500.
// Errors: a missing or unknown token, an unknown user or company -> an empty body (the client then reports a failure).
package com.elretor.stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

final class QrApi {
    private QrApi() {
    }

    static void register(HttpFront h) {
        h.on(r -> r.path.endsWith("/QRInvite/") && "get/QRUserCode".equals(r.p("q")), r -> card(h.store, r, true));
        h.on(r -> r.path.endsWith("/QRInvite/") && "get/QRCorpCode".equals(r.p("q")), r -> card(h.store, r, false));
    }

    private static HttpFront.Resp card(Store s, HttpFront.Req r, boolean person) throws Exception {
        Map<String, Object> req;
        try {
            req = Json.obj(Json.parse(r.p("reqData")));
        } catch (RuntimeException e) {
            return HttpFront.Resp.bytes("image/png", new byte[0]);
        }
        String uid = Json.str(req, "uid"), cid = Json.str(req, "cid");
        boolean known = SocialApi.byToken(s, req) != null && String.valueOf(s.corp.cid).equals(cid)
                && (!person || uid != null && uid.matches("\\d+") && s.users.containsKey(Integer.parseInt(uid)));
        if (!known) return HttpFront.Resp.bytes("image/png", new byte[0]);
        String data = person ? "{\"type\":3,\"uid\":" + uid + ",\"cid\":" + cid + "}" : "{\"type\":4,\"cid\":" + cid + "}";
        return HttpFront.Resp.bytes("image/png", png("http://127.0.0.1/QRInvite/j?qrdata=" + URLEncoder.encode(data, StandardCharsets.UTF_8)));
    }

    /** A 300x300 PNG of the QR code of text (ZXing's QRCodeWriter through reflection). */
    static byte[] png(String text) throws Exception {
        Class<?> format = Class.forName("com.google.zxing.BarcodeFormat");
        Object qr = format.getField("QR_CODE").get(null);
        Object writer = Class.forName("com.google.zxing.qrcode.QRCodeWriter").getDeclaredConstructor().newInstance();
        Object matrix = writer.getClass().getMethod("encode", String.class, format, int.class, int.class).invoke(writer, text, qr, 300, 300);
        java.lang.reflect.Method get = matrix.getClass().getMethod("get", int.class, int.class);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++) img.setRGB(x, y, (Boolean) get.invoke(matrix, x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
