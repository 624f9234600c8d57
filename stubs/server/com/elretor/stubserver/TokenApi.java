// Stand-in for the app's backend (tests and the start command only, never in the app): the login centre,
// <domain>/?app=cSocialCloudToken (or cSocialToken), as task2/GetTokenTask sends and reads it: form field
// jsontext = URL-encoded JSON; the reply {"jsontext":{retCode, condIp, token, uid, cid:[{cid}], cAccount, ...}}
// points the TCP connection at 127.0.0.1.
package com.elretor.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class TokenApi {
    /** Token reply codes the client maps (corp/ConnectLogic.OnGetToken): 8 = wrong account or password, 1001 = bind a mobile number first. */
    static final int BAD_LOGIN = 8, BAD_REQUEST = 1001, MUST_BIND = 1001;

    /**
     * Key of the password cipher, mirrored from util/LoginUtil.encodeParam (imo.api.sxtea, whose stand-in in
     * stubs/sdk is plain XTEA in ECB mode with big-endian words).
     */
    static final byte[] PASSWORD_KEY = "REPLACE_WITH_KEY".getBytes(StandardCharsets.UTF_8);

    private static final SecureRandom RND = new SecureRandom();

    private TokenApi() {
    }

    static void register(HttpFront h) {
        h.on(r -> r.p("app") != null && r.p("app").endsWith("Token"), r -> token(h.store, r));
    }

    private static HttpFront.Resp reply(int ret, Object... kv) {
        Map<String, Object> in = Json.of("retCode", ret, "errMsg", ret == 0 ? "" : "login failed");
        in.putAll(Json.of(kv));
        return HttpFront.Resp.json(Json.of("jsontext", in));
    }

    private static HttpFront.Resp token(Store s, HttpFront.Req r) {
        String text = r.p("jsontext");
        Map<String, Object> req;
        try {
            for (int i = 0; text != null && !text.trim().startsWith("{") && i < 3; i++) text = HttpFront.decode(text);
            req = Json.obj(Json.parse(text));
        } catch (RuntimeException e) {
            return reply(BAD_REQUEST);
        }
        Map<String, Object> content = Json.obj(req.get("content"));
        String flag = Json.str(content, "flag"), pwd = Json.str(content, "password");
        String account = "2".equals(flag) ? Json.str(content, "mobile") : Json.str(content, "uAccount");
        String domain = "2".equals(flag) ? null : Json.str(content, "cAccount");
        if (domain != null && CorpApi.byAccount(s, domain) != null) domain = null; // any company's domain: the account alone
        String code = Json.str(content, "verifyCode"); // dynamic-code login: the SMS code AccountApi sent to the mobile
        if (account == null || (pwd == null && code == null)) return reply(BAD_REQUEST);
        Store.User u = s.find(domain, account);
        if (u == null || (pwd != null ? !passwordMatches(u.password, pwd) : !code.equals(AccountApi.smsCodeTo(s, account))))
            return reply(BAD_LOGIN);
        if (u.mustBind) {
            s.bindAsked = u;
            return reply(MUST_BIND);
        }
        String token = newToken();
        s.tokens.values().removeIf(uid -> uid == u.uid);
        s.tokens.put(token, u.uid);
        CorpApi.Org org = CorpApi.orgOf(s, u.uid); // the user's company now; none: an empty list
        return reply(0, "condIp", "127.0.0.1", "token", token, "uid", u.uid,
                "cid", org == null ? List.of() : List.of(Json.of("cid", org.cid)), "cAccount", org == null ? "" : org.account,
                "uAccount", u.account, "creator", org != null && org.creator == u.uid ? 1 : 0, "verify", 0, "inited", u.inited ? 1 : 0);
    }

    /** MD5 hex (other environments) or the enciphered form of LoginUtil.encodeParam: "NN" + password + "0"... */
    static boolean passwordMatches(String real, String sent) {
        boolean realIsMd5 = real.startsWith(AccountApi.MD5_PREFIX); // set by AccountApi reset/pwd as the client sent it
        if (realIsMd5) real = real.substring(AccountApi.MD5_PREFIX.length());
        if (sent.matches("[0-9a-fA-F]{32}"))
            return sent.equalsIgnoreCase(realIsMd5 ? real : Wire.hex(Wire.md5(real.getBytes(StandardCharsets.UTF_8))));
        try {
            byte[] enc = Base64.getMimeDecoder().decode(HttpFront.decode(sent));
            String plain = new String(decipher(enc), StandardCharsets.UTF_8);
            int n = Integer.parseInt(plain.substring(0, 2));
            String p = plain.substring(2, 2 + n);
            return realIsMd5 ? Wire.hex(Wire.md5(p.getBytes(StandardCharsets.UTF_8))).equalsIgnoreCase(real) : p.equals(real);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Plain XTEA, 32 cycles, ECB, big-endian words (stubs/sdk/imo/api/sxtea.java, deciphering). */
    static byte[] decipher(byte[] in) {
        int[] k = new int[4];
        for (int i = 0; i < 16; i++) k[i / 4] = (k[i / 4] << 8) | (i < PASSWORD_KEY.length ? PASSWORD_KEY[i] & 0xff : 0);
        byte[] out = new byte[in.length - in.length % 8];
        java.nio.ByteBuffer src = java.nio.ByteBuffer.wrap(in), dst = java.nio.ByteBuffer.wrap(out);
        while (dst.hasRemaining()) {
            int v0 = src.getInt(), v1 = src.getInt(), sum = 0x9E3779B9 * 32;
            for (int i = 0; i < 32; i++) {
                v1 -= (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + k[(sum >>> 11) & 3]);
                sum -= 0x9E3779B9;
                v0 -= (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + k[sum & 3]);
            }
            dst.putInt(v0).putInt(v1);
        }
        return out;
    }

    /** A random token whose Base64 form has no '+' or '/' (it travels unencoded in some query strings). */
    static String newToken() {
        while (true) {
            byte[] b = new byte[24];
            RND.nextBytes(b);
            String t = Base64.getEncoder().encodeToString(b);
            if (t.indexOf('+') < 0 && t.indexOf('/') < 0) return t;
        }
    }
}
