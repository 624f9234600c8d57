// Stand-in for the app's backend (tests and the start command only, never in the app): the account endpoints
// <domain>/social/?q=... that common/bindphone (VerifyPhoneTask, VerifyCodeTask, ResetPwdTask) calls, with the
// {retCode, errMsg} envelope (task2/BizHttpTask). get/verifyCodeToken "sends" a 4-digit SMS code to the number (kept
// per server; smsCodeTo reads the last one, as that phone's inbox would), validate/code checks it, reset/pwd sets the
// new password by SMS code (valid 1) or by the login token (valid 0), kept as the MD5 the client sent, which
// TokenApi then checks; bind/mobileNumber (BindRequestTask) moves the number to the token's user; reg/account makes a
// new member with the number, name and password; personal/?q=set/init sets the token user's name and password;
// add/accountBind binds the number to the account whose login asked for one (seed flag "must bind"), whose login then
// goes on; get/feedbackAccount answers the seed's service account (feedback|uid); get/bindMobile tells the token's
// user whether to be reminded to bind a mobile number (the check after login in the production environment).
package com.elretor.stubserver;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

final class AccountApi {
    /** Codes the client maps: 2 bad number, 9 number not bound, 10 number taken (register), 4 wrong code. */
    static final int BAD_REQUEST = 2, NOT_FOUND = 9, TOKEN_EXPIRED = 6, WRONG_CODE = 4, NUMBER_TAKEN = 10;
    /** Action types of PhoneAccountManager.actionType: 1 register (the number must be new), others need an account. */
    static final int REGISTER = 1, BIND = 3;
    /** bind/mobileNumber codes the client maps (BindPhoneVerifyCallback): 15 bound to someone else, 34 already mine. */
    static final int BOUND_ELSEWHERE = 15, ALREADY_BOUND = 34;
    /** add/accountBind codes the client maps (BindAccountFailRunnable): 15 wrong code; others show the generic failure. */
    static final int BIND_WRONG_CODE = 15;
    /** Marks a stored password that is the MD5 the client sent (TokenApi.passwordMatches compares by MD5 then). */
    static final String MD5_PREFIX = "md5:";

    private static final SecureRandom RND = new SecureRandom();
    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private static final class State {
        final Map<String, String> codes = new HashMap<>();      // number -> last code sent
        final Map<Integer, Integer> reminded = new HashMap<>(); // uid -> times get/bindMobile asked them to bind
    }

    private AccountApi() {
    }

    static void register(HttpFront h) {
        State st = STATES.computeIfAbsent(h.store, k -> new State()); // one per server, whichever front asks
        h.on(r -> social(r, "get/verifyCodeToken"), r -> sendCode(h.store, st, req(r)));
        h.on(r -> social(r, "validate/code"), r -> checkCode(st, req(r)));
        h.on(r -> social(r, "reset/pwd"), r -> resetPassword(h.store, st, req(r)));
        h.on(r -> social(r, "bind/mobileNumber"), r -> bindMobile(h.store, st, req(r)));
        h.on(r -> social(r, "add/accountBind"), r -> bindAccount(h.store, st, req(r)));
        h.on(r -> social(r, "get/bindMobile"), r -> bindCheck(h.store, st, req(r)));
        h.on(r -> social(r, "get/feedbackAccount"), r -> feedbackAccount(h.store, req(r)));
        h.on(r -> social(r, "reg/account"), r -> registerAccount(h.store, req(r)));
        h.on(r -> r.path.endsWith("/personal/") && "set/init".equals(r.p("q")), r -> setInit(h.store, req(r)));
    }

    /**
     * reg/account (common/bindphone/RegisterTask): number, name (URL-encoded), pwd (MD5), code (invitation): a new
     * member of the company whose account is the mobile number.
     */
    private static HttpFront.Resp registerAccount(Store s, Map<String, Object> req) {
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        String repId = Json.str(req, "reqId"), number = Json.str(req, "number"), pwd = Json.str(req, "pwd");
        String name = HttpFront.decode(String.valueOf(Json.str(req, "name")));
        if (number == null || !number.matches("\\d{11}")) return HttpFront.envelope(BAD_REQUEST, "bad number", "repId", repId);
        if (byNumber(s, number) != null || s.find(null, number) != null) return HttpFront.envelope(NUMBER_TAKEN, "number in use", "repId", repId);
        if (pwd == null || !pwd.matches("[0-9a-fA-F]{32}") || name.trim().isEmpty()) return HttpFront.envelope(BAD_REQUEST, "bad pwd or name", "repId", repId);
        Store.User u = new Store.User();
        u.uid = s.users.isEmpty() ? 1 : Collections.max(s.users.keySet()) + 1;
        u.account = number;
        u.mobile = number;
        u.password = MD5_PREFIX + pwd.toLowerCase();
        u.name = name;
        u.email = "";
        u.position = "";
        s.users.put(u.uid, u);
        return HttpFront.envelope(0, "", "repId", repId);
    }

    /** personal/?q=set/init (corp/SubmitInitInfoTask): the token's user sets its real name and, if sent, its password (MD5). */
    private static HttpFront.Resp setInit(Store s, Map<String, Object> req) {
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        String repId = Json.str(req, "reqId"), token = Json.str(req, "token"), pwd = Json.str(req, "pwd");
        Integer uid = token == null ? null : s.tokens.get(HttpFront.decode(token));
        if (uid == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "repId", repId);
        String name = HttpFront.decode(String.valueOf(Json.str(req, "name")));
        if (name.trim().isEmpty() || (pwd != null && !pwd.matches("[0-9a-fA-F]{32}")))
            return HttpFront.envelope(BAD_REQUEST, "bad name or pwd", "repId", repId);
        Store.User u = s.users.get(uid);
        u.name = name;
        if (pwd != null) u.password = MD5_PREFIX + pwd.toLowerCase();
        u.inited = true;
        return HttpFront.envelope(0, "", "repId", repId);
    }

    /** The last SMS code the stand-in sent to number (what the phone would receive), or null. */
    static String smsCodeTo(Store s, String number) {
        State st = STATES.get(s);
        return st == null ? null : st.codes.get(number);
    }

    private static boolean social(HttpFront.Req r, String q) {
        return r.path.endsWith("/social/") && q.equals(r.p("q"));
    }

    private static Map<String, Object> req(HttpFront.Req r) {
        try {
            return Json.obj(Json.parse(r.p("reqData")));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Store.User byNumber(Store s, String number) {
        if (number == null) return null;
        for (Store.User u : s.users.values()) if (number.equals(u.mobile)) return u;
        return null;
    }

    private static HttpFront.Resp sendCode(Store s, State st, Map<String, Object> req) {
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        String number = Json.str(req, "number"), repId = Json.str(req, "reqId");
        if (number == null || !number.matches("\\d{11}")) return HttpFront.envelope(BAD_REQUEST, "bad number", "repId", repId);
        boolean known = byNumber(s, number) != null;
        String type = Json.str(req, "type");
        if (String.valueOf(REGISTER).equals(type) && known) return HttpFront.envelope(NUMBER_TAKEN, "number in use", "repId", repId);
        if (!String.valueOf(REGISTER).equals(type) && !String.valueOf(BIND).equals(type) && !known)
            return HttpFront.envelope(NOT_FOUND, "no such number", "repId", repId);
        st.codes.put(number, String.format("%04d", RND.nextInt(10000)));
        return HttpFront.envelope(0, "", "repId", repId);
    }

    private static boolean codeMatches(State st, String number, String code) {
        return code != null && code.equals(st.codes.get(number));
    }

    private static HttpFront.Resp checkCode(State st, Map<String, Object> req) {
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        String repId = Json.str(req, "reqId");
        if (!codeMatches(st, Json.str(req, "number"), Json.str(req, "code")))
            return HttpFront.envelope(WRONG_CODE, "wrong code", "repId", repId);
        return HttpFront.envelope(0, "", "repId", repId);
    }

    private static HttpFront.Resp resetPassword(Store s, State st, Map<String, Object> req) {
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        String repId = Json.str(req, "reqId"), number = HttpFront.decode(String.valueOf(Json.str(req, "number")));
        String pwd = Json.str(req, "pwd");
        if (pwd == null || !pwd.matches("[0-9a-fA-F]{32}")) return HttpFront.envelope(BAD_REQUEST, "bad pwd", "repId", repId);
        Store.User u;
        if ("1".equals(Json.str(req, "valid"))) {
            u = byNumber(s, number);
            if (u == null) return HttpFront.envelope(NOT_FOUND, "no such number", "repId", repId);
            if (!codeMatches(st, number, Json.str(req, "code"))) return HttpFront.envelope(WRONG_CODE, "wrong code", "repId", repId);
            st.codes.remove(number);
        } else {
            String token = Json.str(req, "token");
            Integer uid = token == null ? null : s.tokens.get(HttpFront.decode(token));
            if (uid == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "repId", repId);
            u = s.users.get(uid);
        }
        u.password = MD5_PREFIX + pwd.toLowerCase();
        u.inited = true;
        return HttpFront.envelope(0, "", "repId", repId);
    }

    /** get/feedbackAccount (common/profile/FeedbackAccountRequest): the token's user is answered the service account of the seed. */
    private static HttpFront.Resp feedbackAccount(Store s, Map<String, Object> req) {
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        String repId = Json.str(req, "reqId"), token = Json.str(req, "token");
        if (token == null || s.tokens.get(HttpFront.decode(token)) == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "repId", repId);
        if (!s.users.containsKey(s.feedbackUid)) return HttpFront.envelope(NOT_FOUND, "no service account", "repId", repId);
        return HttpFront.envelope(0, "", "repId", repId, "datas", Json.of("uid", s.feedbackUid, "cid", s.corp.cid));
    }

    /**
     * add/accountBind (common/bindphone/BindAccountTask, the bind screen a login opens when it must bind a number first):
     * the number and its SMS code (the login's own fields come empty for an account login); the number is bound to the
     * account whose login was asked to bind one (Store.bindAsked), which then logs in (TokenApi) with it; datas.newAccount
     * 0 (an account that was there).
     */
    private static HttpFront.Resp bindAccount(Store s, State st, Map<String, Object> req) {
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        String repId = Json.str(req, "reqId"), number = Json.str(req, "number");
        Store.User u = s.bindAsked;
        if (u == null) return HttpFront.envelope(NOT_FOUND, "no login asked to bind a number", "repId", repId);
        if (number == null || !number.matches("\\d{11}")) return HttpFront.envelope(BAD_REQUEST, "bad number", "repId", repId);
        if (!codeMatches(st, number, Json.str(req, "code"))) return HttpFront.envelope(BIND_WRONG_CODE, "wrong code", "repId", repId);
        Store.User other = byNumber(s, number);
        if (other != null && other != u) return HttpFront.envelope(NUMBER_TAKEN, "bound to another account", "repId", repId);
        u.mobile = number;
        u.mustBind = false;
        s.bindAsked = null;
        st.codes.remove(number);
        return HttpFront.envelope(0, "", "repId", repId, "datas", Json.of("newAccount", 0));
    }

    /**
     * get/bindMobile (common/bindphone/CheckRequestTask, after the own profile comes in the production environment):
     * the token's user is asked to bind a number (show) while none is bound, each time counted (count); enforce is the
     * seed's "must bind"; tip and percent (the guide's alert and message) say how many colleagues have bound one.
     */
    private static HttpFront.Resp bindCheck(Store s, State st, Map<String, Object> req) {
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        String repId = Json.str(req, "reqId"), token = Json.str(req, "token");
        Integer uid = token == null ? null : s.tokens.get(HttpFront.decode(token));
        if (uid == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "repId", repId);
        Store.User u = s.users.get(uid);
        boolean show = u.mobile == null || u.mobile.isEmpty();
        int bound = 0, count = show ? st.reminded.merge(uid, 1, Integer::sum) : st.reminded.getOrDefault(uid, 0);
        for (Store.User o : s.users.values()) if (o.mobile != null && !o.mobile.isEmpty()) bound++;
        return HttpFront.envelope(0, "", "repId", repId, "datas", Json.of("show", String.valueOf(show),
                "enforce", String.valueOf(u.mustBind), "tip", "Bind your mobile number so colleagues can reach you",
                "percent", (100 * bound / s.users.size()) + "% of your colleagues have bound a mobile number", "count", String.valueOf(count)));
    }

    /** bind/mobileNumber (common/bindphone/BindRequestTask): the SMS code sent to the new number, the login token. */
    private static HttpFront.Resp bindMobile(Store s, State st, Map<String, Object> req) {
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        String repId = Json.str(req, "reqId"), number = Json.str(req, "number"), token = Json.str(req, "token");
        Integer uid = token == null ? null : s.tokens.get(HttpFront.decode(token));
        if (uid == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "repId", repId);
        Store.User u = s.users.get(uid);
        if (number == null || !number.matches("\\d{11}")) return HttpFront.envelope(BAD_REQUEST, "bad number", "repId", repId);
        if (!codeMatches(st, number, Json.str(req, "code"))) return HttpFront.envelope(WRONG_CODE, "wrong code", "repId", repId);
        Store.User other = byNumber(s, number);
        if (other == u) return HttpFront.envelope(ALREADY_BOUND, "already bound", "repId", repId);
        if (other != null && !"true".equals(Json.str(req, "enforce")))
            return HttpFront.envelope(BOUND_ELSEWHERE, "bound to another account", "repId", repId, "datas", Json.of(
                    "bindedCorp", s.corp.name, "bindedName", other.name, "bindCorp", s.corp.name, "bindName", u.name));
        if (other != null) other.mobile = "";
        u.mobile = number;
        st.codes.remove(number);
        return HttpFront.envelope(0, "", "repId", repId);
    }
}
