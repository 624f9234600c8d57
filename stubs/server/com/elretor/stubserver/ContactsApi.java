// Stand-in for the app's backend (tests and the start command only, never in the app): the contact invite
// endpoint <domain>/social/?q=add/invite (util/ServerConfig.getAddInviteUrl, corp/InviteRequest). reqData
// {uid, token, reqId, numbers[]}; each number that is a user's mobile or account comes back with that user, any other
// number is invited (uid 0; the invited numbers are kept per server). <domain>/social/?q=invite/linkCreate
// (common/corp/InviteJoinCorpTask: a colleague invited by typed name and number, or an invite link to share):
// reqData {token, reqId, cid, uid, source, flagInvite, objPhone, objName}; a number of a user of the company
// answers that user, any other gets an invite link code (kept per server with the name) and the SMS text.
// <domain>/social/?q=invite/assistant (corp/CorpBizManager.CreateCorpAndAssistTask: a company named for an
// assistant to set up): reqData {token, reqId, orgName, aName, aMobile} (names URL-encoded); a name already used
// (any company's) answers errCode 107000025, else the company is made as create/org makes it (CorpApi.newOrg, the
// asker its creator), the asker's clients are told (6023 app 4, isCreater 1: the app opens its mode switch screen,
// where it sends the SMS) and the SMS text for the assistant comes back. This one answers {errCode, errMsg, repId, datas}.
// <domain>/social/?q=upload/contactors (corp/ContactUploadTask: the device address book): a multipart POST whose part
// "reqData" is gzip'd JSON {number, uid, uniqueId, isFirst, merge, token, reqId, datas[{name, number}]}; the numbers
// are kept per uploading user, per server; retCode 0 tells the client they are stored, and the uploader is sent the
// people they may know (6023 push, function type 2700: [{cid, uid, name, type, num}], AppMsgManager.handleRecommendNotice).
// People you may know, from the uploaded address books and the users: type 2 = a user whose mobile is in your book
// (num = the books that hold it), type 1 = a user who has you as a contact; never yourself or your contacts.
// <domain>/social/?q=get/contactors (phonebook/RecommendContactsRequest): form reqData {uid, netEnv, mobilePhone, reqId,
// token}; answers {retCode, errMsg, datas[{cid, uid, name, type, num}]}.
// <domain>/social/?q=upload/getContactors (personal/ContactRequestTask, after sign-up): query reqData {reqId, cid, uid,
// token, number, uniqueId, netEnv}; answers {retCode} and pushes the users in your book or whose book holds your number
// (6023, function type 2200: {contacts[{cid, uid, name, company, timeStamp}], endFlag 1}, AppMsgManager.handleContactsSync).
package com.elretor.stubserver;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ContactsApi {
    static final int BAD_REQUEST = 2, TOKEN_EXPIRED = 6;

    private ContactsApi() {
    }

    static void register(HttpFront h) {
        Set<String> invited = new HashSet<>();
        Map<String, String> links = new LinkedHashMap<>();
        h.on(r -> r.path.endsWith("/social/") && "add/invite".equals(r.p("q")), r -> invite(h.store, invited, r));
        h.on(r -> r.path.endsWith("/social/") && "invite/linkCreate".equals(r.p("q")), r -> linkCreate(h, links, r));
        h.on(r -> r.path.endsWith("/social/") && "invite/assistant".equals(r.p("q")), r -> assistant(h.store, r));
        Map<Integer, Map<String, String>> books = new HashMap<>();
        h.on(r -> r.path.endsWith("/social/") && "upload/contactors".equals(r.p("q")), r -> upload(h.store, books, r));
        h.on(r -> r.path.endsWith("/social/") && "get/contactors".equals(r.p("q")), r -> recommend(h.store, books, r));
        h.on(r -> r.path.endsWith("/social/") && "upload/getContactors".equals(r.p("q")), r -> findKnown(h.store, books, r));
    }

    private static HttpFront.Resp upload(Store s, Map<Integer, Map<String, String>> books, HttpFront.Req r) throws Exception {
        String text = r.body == null ? "" : new String(r.body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"reqData\"");
        int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : text.indexOf("\r\n--", start + 4);
        if (end < 0) return HttpFront.envelope(BAD_REQUEST, "reqData missing", "repId", "");
        Map<String, Object> req;
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Arrays.copyOfRange(r.body, start + 4, end)))) {
            req = Json.obj(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (RuntimeException | java.io.IOException e) {
            return HttpFront.envelope(BAD_REQUEST, "bad reqData", "repId", "");
        }
        String repId = Json.str(req, "reqId");
        Store.User me = SocialApi.byToken(s, req);
        if (me == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "repId", repId);
        if (!(req.get("datas") instanceof List)) return HttpFront.envelope(BAD_REQUEST, "datas missing", "repId", repId);
        Map<String, String> book = new LinkedHashMap<>();
        for (Object o : (List<?>) req.get("datas")) {
            Map<String, Object> d = Json.obj(o);
            String number = Json.str(d, "number");
            if (number == null || number.isEmpty()) return HttpFront.envelope(BAD_REQUEST, "number missing", "repId", repId);
            book.put(number, Json.str(d, "name"));
        }
        synchronized (books) {
            books.computeIfAbsent(me.uid, k -> new LinkedHashMap<>()).putAll(book);
        }
        OrgCmds.notice(s, me.uid, 2700, Json.write(mayKnow(s, books, me)));
        return HttpFront.envelope(0, "", "repId", repId);
    }

    /** The digits of a phone number without a leading 86 country code. */
    private static String digits(String number) {
        String d = number == null ? "" : number.replaceAll("[^0-9]", "");
        return d.length() > 11 && d.startsWith("86") ? d.substring(2) : d;
    }

    private static int booksHolding(Map<Integer, Map<String, String>> books, String mobile) {
        int n = 0;
        synchronized (books) {
            for (Map<String, String> book : books.values())
                for (String number : book.keySet())
                    if (!mobile.isEmpty() && digits(number).equals(digits(mobile))) {
                        n++;
                        break;
                    }
        }
        return n;
    }

    private static boolean inBook(Map<Integer, Map<String, String>> books, int owner, String mobile) {
        synchronized (books) {
            for (String number : books.getOrDefault(owner, Map.of()).keySet())
                if (mobile != null && !mobile.isEmpty() && digits(number).equals(digits(mobile))) return true;
        }
        return false;
    }

    /** People me may know (RecommendContactsRequest.parseContacts form). */
    static List<Object> mayKnow(Store s, Map<Integer, Map<String, String>> books, Store.User me) {
        List<Object> out = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (u.uid == me.uid || me.contacts.containsKey(u.uid)) continue;
            if (inBook(books, me.uid, u.mobile))
                out.add(Json.of("cid", s.corp.cid, "uid", u.uid, "name", u.name, "type", 2, "num", booksHolding(books, u.mobile)));
            else if (u.contacts.containsKey(me.uid))
                out.add(Json.of("cid", s.corp.cid, "uid", u.uid, "name", u.name, "type", 1, "num", 0));
        }
        return out;
    }

    private static HttpFront.Resp recommend(Store s, Map<Integer, Map<String, String>> books, HttpFront.Req r) {
        Map<String, Object> req;
        try {
            req = Json.obj(Json.parse(r.p("reqData")));
        } catch (RuntimeException e) {
            return HttpFront.envelope(BAD_REQUEST, "bad reqData", "datas", List.of());
        }
        Store.User me = SocialApi.byToken(s, req);
        if (me == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "repId", Json.str(req, "reqId"), "datas", List.of());
        return HttpFront.envelope(0, "", "repId", Json.str(req, "reqId"), "datas", mayKnow(s, books, me));
    }

    private static HttpFront.Resp findKnown(Store s, Map<Integer, Map<String, String>> books, HttpFront.Req r) {
        Map<String, Object> req;
        try {
            req = Json.obj(Json.parse(r.p("reqData")));
        } catch (RuntimeException e) {
            return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        }
        String repId = Json.str(req, "reqId"), number = Json.str(req, "number");
        Store.User me = SocialApi.byToken(s, req);
        if (me == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "repId", repId);
        if (number == null || number.isEmpty()) return HttpFront.envelope(BAD_REQUEST, "number missing", "repId", repId);
        List<Object> found = new ArrayList<>();
        for (Store.User u : s.users.values())
            if (u.uid != me.uid && !me.contacts.containsKey(u.uid) && (inBook(books, me.uid, u.mobile) || inBook(books, u.uid, number)))
                found.add(Json.of("cid", s.corp.cid, "uid", u.uid, "name", u.name, "company", s.corp.name, "timeStamp", Store.now()));
        OrgCmds.notice(s, me.uid, 2200, Json.write(Json.of("contacts", found, "endFlag", 1)));
        return HttpFront.envelope(0, "", "repId", repId);
    }

    static final int NAME_USED = 107000025;

    private static HttpFront.Resp assistant(Store s, HttpFront.Req r) {
        Map<String, Object> req;
        try {
            req = Json.obj(Json.parse(r.p("reqData")));
        } catch (RuntimeException e) {
            return HttpFront.Resp.json(Json.of("errCode", BAD_REQUEST, "errMsg", "bad reqData", "repId", 0));
        }
        Object repId = req.get("reqId") == null ? 0 : req.get("reqId");
        Store.User me = SocialApi.byToken(s, req);
        if (me == null) return HttpFront.Resp.json(Json.of("errCode", TOKEN_EXPIRED, "errMsg", "token expired", "repId", repId));
        String org = Json.str(req, "orgName"), name = Json.str(req, "aName"), mobile = Json.str(req, "aMobile");
        if (org == null || mobile == null) return HttpFront.Resp.json(Json.of("errCode", BAD_REQUEST, "errMsg", "orgName or aMobile missing", "repId", repId));
        org = URLDecoder.decode(org, StandardCharsets.UTF_8).trim();
        name = name == null ? "" : URLDecoder.decode(name, StandardCharsets.UTF_8);
        if (CorpApi.newOrg(s, me.uid, org) == null)
            return HttpFront.Resp.json(Json.of("errCode", NAME_USED, "errMsg", "name in use", "repId", repId));
        OrgCmds.corpCreated(s, me.uid);
        return HttpFront.Resp.json(Json.of("errCode", 0, "errMsg", "", "repId", repId, "datas",
                Json.of("smsStr", (name.isEmpty() ? "" : name + ", ") + me.name + " asks you to set up " + org + " at 127.0.0.1")));
    }

    private static HttpFront.Resp linkCreate(HttpFront h, Map<String, String> links, HttpFront.Req r) {
        Store s = h.store;
        Map<String, Object> req;
        try {
            req = Json.obj(Json.parse(r.p("reqData")));
        } catch (RuntimeException e) {
            return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        }
        String repId = Json.str(req, "reqId");
        Store.User me = SocialApi.byToken(s, req);
        if (me == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "repId", repId);
        String phone = Json.str(req, "objPhone"), name = Json.str(req, "objName");
        if (name != null) name = URLDecoder.decode(name, StandardCharsets.UTF_8);
        Store.User user = phone == null || phone.isEmpty() ? null : s.find(null, phone);
        if (user != null)
            return HttpFront.envelope(0, "", "repId", repId, "datas", Json.of("uid", user.uid, "cid", s.corp.cid,
                    "linkCode", "", "linkUrl", "", "smsStr", "", "cardStr", ""));
        String code = Integer.toString(links.size() + 1, 36) + Integer.toString(me.uid, 36);
        links.put(code, phone == null ? "" : phone + "|" + (name == null ? "" : name));
        String url = "http://127.0.0.1:" + h.port() + "/invite/" + code;
        String who = name == null || name.isEmpty() ? "" : name + ", ";
        return HttpFront.envelope(0, "", "repId", repId, "datas", Json.of("uid", 0, "cid", s.corp.cid, "linkCode", code,
                "linkUrl", url, "smsStr", who + me.name + " invites you to " + s.corp.name + ": " + url,
                "cardStr", s.corp.name));
    }

    private static HttpFront.Resp invite(Store s, Set<String> invited, HttpFront.Req r) {
        Map<String, Object> req;
        try {
            req = Json.obj(Json.parse(r.p("reqData")));
        } catch (RuntimeException e) {
            return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        }
        String repId = Json.str(req, "reqId");
        if (SocialApi.byToken(s, req) == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "repId", repId);
        if (!(req.get("numbers") instanceof List)) return HttpFront.envelope(BAD_REQUEST, "numbers missing", "repId", repId);
        List<Object> datas = new ArrayList<>();
        for (Object n : (List<?>) req.get("numbers")) {
            String number = String.valueOf(n);
            Store.User user = s.find(null, number); // a mobile, or an account (account@company)
            if (user != null) {
                datas.add(Json.of("number", number, "uid", user.uid, "name", user.name, "retCode", 0, "errMsg", ""));
            } else {
                invited.add(number);
                datas.add(Json.of("number", number, "uid", 0, "name", "", "retCode", 0, "errMsg", ""));
            }
        }
        return HttpFront.envelope(0, "", "repId", repId, "datas", datas);
    }
}
