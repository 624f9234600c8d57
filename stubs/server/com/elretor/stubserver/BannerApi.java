// Stand-in for the app's backend (tests and the start command only, never in the app): the Messages-tab banners of
// the seed (banner lines of seed.txt, sent as 1900 notices by NoticeCmds): /banner/<id>.png, the banner's picture
// (drawn here: a plain band, no fonts needed), and /banner/<id>.html, the page the banner opens.
package com.elretor.stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

final class BannerApi {
    private BannerApi() {
    }

    static void register(HttpFront h) {
        h.on(r -> r.path.matches(".*/banner/\\d+\\.(png|html)"), r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            String id = name.substring(0, name.indexOf('.'));
            String[] banner = null;
            synchronized (h.store) {
                for (String[] b : h.store.banners) if (b[1].equals(id)) banner = b;
            }
            if (banner == null) {
                HttpFront.Resp none = HttpFront.Resp.bytes("text/plain", new byte[0]);
                none.status = 404;
                return none;
            }
            if (name.endsWith(".html"))
                return HttpFront.Resp.bytes("text/html; charset=utf-8",
                        ("<html><head><title>" + banner[2] + "</title></head><body><h1>" + banner[2] + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            BufferedImage img = new BufferedImage(640, 200, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x2E7DD7));
            g.fillRect(0, 0, 640, 200);
            g.setColor(Color.WHITE);
            g.fillRect(24, 80, 592, 40);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return HttpFront.Resp.bytes("image/png", png.toByteArray());
        });
    }
}
