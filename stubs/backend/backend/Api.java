/*
 * Routes each request path to a handler that reads or changes the shared State rows, each row a
 * string-keyed map. Calls under /api/Jm/ whose action is in JM are first matched to the user whose
 * Vguid equals the request's Vguid and answer code 4 when none matches; the other listed paths
 * need no login, and unknown paths give null. Changes are followed by server.save before the reply
 * is returned.
 */
package backend;

// Stand-in part: the JSON endpoints of the app's backend (/api/ZhongJian, /api/Jm, /api/Free, /api/ZhiJie),
// each answer computed from the State. Answers are the envelope {code, msg, data}; data is JSON text or "".

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

class Api {

    static final String NO_EXPIRY = "0001-01-01T00:00:00";
    static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    static final List<String> JM = Arrays.asList("VuGetInfo", "VuSetInfo", "VuSetPas", "VuZhaoDel", "VuKhList",
            "VuKhAddSave", "VuKhEditUpSave", "VuKhDelData", "VuKhZhiDing", "VuKhZhiDingQuXiao", "SaveVuBoHao",
            "VuBaoBiao", "MyDatas", "YaoQingList", "ShouYiList", "ZfPage", "ZfTianJia", "ZfBianJi", "ZfShanChu",
            "MyTiXianAdd", "MyTiXianPage", "UserMsgAdd");

    static final class Reply {
        final int code;
        final String msg;
        final String data;

        Reply(int code, String msg, String data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    private final BackendServer server;
    private final State st;
    private final SecureRandom random = new SecureRandom();

    Api(BackendServer server) {
        this.server = server;
        this.st = server.state;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static Reply ok(Object data) {
        return new Reply(0, "", data == null ? "" : data instanceof String ? (String) data : Json.write(data));
    }

    private static Reply fail(String msg) {
        return new Reply(1, msg, "");
    }

    private static String str(Object v) {
        return v == null ? "" : String.valueOf(v);
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static Map<String, Object> rec(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, from.get(k));
        }
        return m;
    }

    private List<Map<String, Object>> mine(List<Map<String, Object>> all, Map<String, Object> me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : all) {
            if (State.num(r.get("VUserId")) == State.num(me.get("Id"))) {
                out.add(r);
            }
        }
        return out;
    }

    private Map<String, Object> findMine(List<Map<String, Object>> all, Map<String, Object> me, String id) {
        for (Map<String, Object> r : mine(all, me)) {
            if (!empty(id) && State.num(r.get("Id")) == State.num(id)) {
                return r;
            }
        }
        return null;
    }

    /** The user record as PersonalModule reads it. */
    static Map<String, Object> personal(Map<String, Object> u) {
        return pick(u, "Id", "UHaoMa", "XingMing", "DaoQiShiJian", "TiChangBiLi", "TuiJianRenId", "TuiJianRen",
                "ShiYongCiShu", "KeTiXianJinE", "TiXianZhongJinE", "ZhangHaoId", "TianjiaRen");
    }

    /** True while DaoQiShiJian lies after the current minute, as the app reads it. */
    static boolean isMember(Map<String, Object> u) {
        String d = str(u.get("DaoQiShiJian"));
        if (d.length() < 16) {
            return false;
        }
        String nowMinute = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        return d.substring(0, 16).replace('T', ' ').compareTo(nowMinute) > 0;
    }

    // ---------------------------------------------------------------- dispatch

    Reply call(String path, Map<String, String> p) {
        if (path.startsWith("/api/Jm/") && JM.contains(path.substring("/api/Jm/".length()))) {
            Map<String, Object> me = null;
            String vguid = p.get("Vguid");
            for (Map<String, Object> u : st.users) {
                if (!empty(vguid) && vguid.equals(u.get("Vguid"))) {
                    me = u;
                }
            }
            if (me == null) {
                return new Reply(4, "您的账号已在其他设备登录，请重新登录", "");
            }
            return jm(path.substring("/api/Jm/".length()), p, me);
        }
        switch (path) {
            case "/api/ZhongJian/GetYzm": return getYzm(p);
            case "/api/ZhongJian/UserReg": return register(p.get("UNameHao"), p.get("UMiMa"), p.get("YanZhangMa"), 0);
            case "/api/ZhongJian/UserLogin": return login(p);
            case "/api/ZhongJian/VuZhaoPas": return findPassword(p);
            case "/api/Free/PeiZhiPage": return packages(p);
            case "/api/Free/WenTiIndex": return faqIndex();
            case "/api/Free/WenTiPage": return faqPage(p);
            case "/api/ZhiJie/ZfbDingDan": return alipayOrder(p);
            case "/api/ZhiJie/WxTongYiXiaDan": return wechatOrder(p);
            default: return null;
        }
    }

    private Reply jm(String action, Map<String, String> p, Map<String, Object> me) {
        switch (action) {
            case "VuGetInfo": return ok(personal(me));
            case "VuSetInfo": return setName(p, me);
            case "VuSetPas": return setPassword(p, me);
            case "VuZhaoDel": return deleteAccount(p, me);
            case "VuKhList": return customers(p, me);
            case "VuKhAddSave": return saveCustomer(p, me, null);
            case "VuKhEditUpSave": {
                Map<String, Object> c = findMine(st.customers, me, p.get("Id"));
                return c == null ? fail("客户不存在") : saveCustomer(p, me, c);
            }
            case "VuKhDelData": {
                Map<String, Object> c = findMine(st.customers, me, p.get("did"));
                if (c == null) {
                    return fail("客户不存在");
                }
                st.customers.remove(c);
                return saved(null);
            }
            case "VuKhZhiDing":
            case "VuKhZhiDingQuXiao": {
                Map<String, Object> c = findMine(st.customers, me, p.get("did"));
                if (c == null) {
                    return fail("客户不存在");
                }
                c.put("PaiXu", action.equals("VuKhZhiDing") ? 999 : 6);
                return saved(null);
            }
            case "SaveVuBoHao": return saveCall(p, me);
            case "VuBaoBiao": return statistics(p, me);
            case "MyDatas": {
                double sum = 0;
                for (Map<String, Object> e : mine(st.earnings, me)) {
                    sum += State.num(e.get("ShouYiJinE"));
                }
                return ok(rec("TuiJianRenShu", invited(me).size(), "WoDeShouYi", Math.round(sum * 100) / 100.0));
            }
            case "YaoQingList": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> u : invited(me)) {
                    out.add(pick(u, "UHaoMa", "TianJiaShiJian"));
                }
                return ok(out);
            }
            case "ShouYiList": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> e : newestFirst(mine(st.earnings, me))) {
                    out.add(pick(e, "UHaoMa", "TianJiaShiJian", "ShouYiJinE"));
                }
                return ok(out);
            }
            case "ZfPage": return ok(mine(st.alipayAccounts, me));
            case "ZfTianJia": return saveAlipay(p, me, null);
            case "ZfBianJi": {
                Map<String, Object> a = findMine(st.alipayAccounts, me, p.get("Id"));
                return a == null ? fail("账号不存在") : saveAlipay(p, me, a);
            }
            case "ZfShanChu": {
                Map<String, Object> a = findMine(st.alipayAccounts, me, p.get("did"));
                if (a == null) {
                    return fail("账号不存在");
                }
                st.alipayAccounts.remove(a);
                return saved(null);
            }
            case "MyTiXianAdd": return withdraw(p, me);
            case "MyTiXianPage": return ok(newestFirst(mine(st.withdrawals, me)));
            case "UserMsgAdd": {
                if (empty(p.get("NeiRong"))) {
                    return fail("请输入反馈内容");
                }
                st.feedback.add(rec("Id", st.newId(), "VUserId", me.get("Id"), "BiaoTi", str(p.get("BiaoTi")),
                        "NeiRong", p.get("NeiRong"), "TianJiaShiJian", now()));
                return saved(null);
            }
            default: return null;
        }
    }

    private Reply saved(Object data) {
        server.save();
        return ok(data);
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list) {
        List<Map<String, Object>> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    private List<Map<String, Object>> invited(Map<String, Object> me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : st.users) {
            if (State.num(u.get("TuiJianRenId")) == State.num(me.get("Id"))) {
                out.add(u);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- accounts

    private Reply getYzm(Map<String, String> p) {
        String phone = p.get("haoma");
        String type = str(p.get("type"));
        if (empty(phone)) {
            return fail("请输入手机号");
        }
        if (type.equals("1") && st.userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        if (!type.equals("1") && st.userByPhone(phone) == null) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        st.codes.put(phone + "|" + type, code);
        String line = now() + " phone=" + phone + " type=" + type + " code=" + code;
        st.sms.add(line);
        System.out.println("SMS " + line);
        return saved(null);
    }

    /** Checks and uses up the code last sent to the phone for the purpose. */
    private boolean useCode(String phone, String type, String code) {
        String key = phone + "|" + type;
        if (empty(code) || !code.trim().equals(st.codes.get(key))) {
            return false;
        }
        st.codes.remove(key);
        return true;
    }

    Reply register(String phone, String password, String code, long referrerId) {
        if (empty(phone) || empty(password) || empty(code)) {
            return fail("请填写手机号、密码和验证码");
        }
        if (st.userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        Map<String, Object> referrer = referrerId == 0 ? null : st.user(referrerId);
        if (referrerId != 0 && referrer == null) {
            return fail("邀请人不存在");
        }
        if (!useCode(phone, "1", code)) {
            return fail("验证码错误");
        }
        String referrerName = referrer == null ? "" : str(referrer.get("XingMing"));
        if (referrer != null && referrerName.isEmpty()) {
            referrerName = str(referrer.get("UHaoMa"));
        }
        st.users.add(rec("Id", st.newId(), "UHaoMa", phone, "MiMa", password, "XingMing", "",
                "DaoQiShiJian", NO_EXPIRY, "TiChangBiLi", "0", "TuiJianRenId", referrerId, "TuiJianRen", referrerName,
                "ShiYongCiShu", 0, "KeTiXianJinE", money(0), "TiXianZhongJinE", money(0), "ZhangHaoId", "",
                "TianjiaRen", "", "TianJiaShiJian", now(), "Vguid", ""));
        return saved(null);
    }

    private Reply login(Map<String, String> p) {
        Map<String, Object> u = st.userByPhone(str(p.get("UNameHao")));
        if (u == null || !str(p.get("UMiMa")).equals(u.get("MiMa"))) {
            return fail("账号或密码错误");
        }
        String vguid = UUID.randomUUID().toString();
        u.put("Vguid", vguid);
        server.save();
        return new Reply(0, vguid, Json.write(personal(u)));
    }

    private Reply findPassword(Map<String, String> p) {
        String phone = str(p.get("UhaoMa"));
        Map<String, Object> u = st.userByPhone(phone);
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (empty(p.get("np"))) {
            return fail("请输入新密码");
        }
        if (!useCode(phone, "2", p.get("code"))) {
            return fail("验证码错误");
        }
        u.put("MiMa", p.get("np"));
        return saved(null);
    }

    private Reply setName(Map<String, String> p, Map<String, Object> me) {
        if (empty(p.get("XingMing"))) {
            return fail("请输入姓名");
        }
        me.put("XingMing", p.get("XingMing").trim());
        return saved(null);
    }

    private Reply setPassword(Map<String, String> p, Map<String, Object> me) {
        if (empty(p.get("np"))) {
            return fail("请输入新密码");
        }
        if (!str(p.get("op")).equals(me.get("MiMa"))) {
            return fail("原密码错误");
        }
        if (!useCode(str(me.get("UHaoMa")), "2", p.get("code"))) {
            return fail("验证码错误");
        }
        me.put("MiMa", p.get("np"));
        return saved(null);
    }

    private Reply deleteAccount(Map<String, String> p, Map<String, Object> me) {
        if (!str(p.get("np")).equals(me.get("MiMa"))) {
            return fail("密码错误");
        }
        if (!useCode(str(me.get("UHaoMa")), "2", p.get("code"))) {
            return fail("验证码错误");
        }
        st.users.remove(me);
        return saved(null);
    }

    // ---------------------------------------------------------------- customers

    private Reply customers(Map<String, String> p, Map<String, Object> me) {
        String keys = str(p.get("keys")).trim();
        List<Map<String, Object>> pinned = new ArrayList<>();
        List<Map<String, Object>> rest = new ArrayList<>();
        for (Map<String, Object> c : newestFirst(mine(st.customers, me))) {
            if (!keys.isEmpty() && !str(c.get("XingMing")).contains(keys) && !str(c.get("KhHaoMa")).contains(keys)
                    || !sifted(c, str(p.get("sifting")).split(",", -1))) {
                continue;
            }
            (State.num(c.get("PaiXu")) != 6 ? pinned : rest).add(c);
        }
        pinned.addAll(rest);
        int limit = empty(p.get("limit")) ? pinned.size() : (int) State.num(p.get("limit"));
        return ok(new ArrayList<>(pinned.subList(0, Math.min(limit, pinned.size()))));
    }

    /** The filter screen's "name,tel,yyyy/M/d,intention,qualification": every part given must match; the date keeps
     *  the customers added on or before that day, and stars of 0 filter nothing. */
    private static boolean sifted(Map<String, Object> c, String[] f) {
        if (f.length < 5) {
            return true;
        }
        if (!str(c.get("XingMing")).contains(f[0].trim()) || !str(c.get("KhHaoMa")).contains(f[1].trim())) {
            return false;
        }
        String[] day = f[2].trim().split("/");
        String added = str(c.get("TianJiaShiJian"));
        if (day.length == 3 && added.length() >= 10 && LocalDate.parse(added.substring(0, 10)).isAfter(
                LocalDate.of(Integer.parseInt(day[0]), Integer.parseInt(day[1]), Integer.parseInt(day[2])))) {
            return false;
        }
        return stars(c.get("YiXiangDengJi"), f[3]) && stars(c.get("ZiZhiDengJi"), f[4]);
    }

    private static boolean stars(Object value, String wanted) {
        return State.num(wanted) == 0 || State.num(value) == State.num(wanted);
    }

    private Reply saveCustomer(Map<String, String> p, Map<String, Object> me, Map<String, Object> c) {
        if (empty(p.get("KhHaoMa"))) {
            return fail("请输入客户电话");
        }
        if (c == null) {
            c = rec("Id", st.newId(), "VUserId", me.get("Id"));
            c.put("TianJiaShiJian", now());
            c.put("PaiXu", 6);
            st.customers.add(c);
        }
        c.put("XingMing", empty(p.get("XingMing")) ? "未知" : p.get("XingMing"));
        for (String k : new String[]{"KhHaoMa", "NianLing", "XingBie", "YiXiangDengJi", "ZiZhiDengJi", "BeiZhu"}) {
            c.put(k, str(p.get(k)));
        }
        return saved(null);
    }

    // ---------------------------------------------------------------- dialing

    private Reply saveCall(Map<String, String> p, Map<String, Object> me) {
        if (empty(p.get("BhHaoMa"))) {
            return fail("号码为空");
        }
        st.calls.add(rec("Id", st.newId(), "VUserId", me.get("Id"), "BhHaoMa", p.get("BhHaoMa"),
                "BoDaShiJian", str(p.get("BoDaShiJian")), "JieTongShiJian", str(p.get("JieTongShiJian")),
                "BoDaShiCahng", str(p.get("BoDaShiCahng")), "TianJiaShiJian", now()));
        if (!isMember(me)) {
            me.put("ShiYongCiShu", Math.max(0, (long) State.num(me.get("ShiYongCiShu")) - 1));
        }
        return saved(null);
    }

    private Reply statistics(Map<String, String> p, Map<String, Object> me) {
        String year = str(p.get("n"));
        String month = str(p.get("ny"));
        TreeMap<String, Integer> byMonth = new TreeMap<>();
        TreeMap<String, Integer> byDay = new TreeMap<>();
        List<Map<String, Object>> calls = mine(st.calls, me);
        for (Map<String, Object> c : calls) {
            String t = str(c.get("BoDaShiJian"));
            if (t.length() < 10) {
                t = str(c.get("TianJiaShiJian"));
            }
            if (t.length() < 10) {
                continue;
            }
            if (!year.isEmpty() && t.startsWith(year)) {
                byMonth.merge(t.substring(0, 7), 1, Integer::sum);
            }
            if (!month.isEmpty() && t.startsWith(month)) {
                byDay.merge(t.substring(0, 10), 1, Integer::sum);
            }
        }
        return ok(rec("NianBaoBiaos", rows(byMonth), "yueBaoBiaos", rows(byDay), "GongZuoLiang", calls.size()));
    }

    private static List<Object> rows(Map<String, Integer> counts) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            out.add(rec("rq", e.getKey(), "sl", e.getValue()));
        }
        return out;
    }

    // ---------------------------------------------------------------- Alipay accounts and withdrawals

    private Reply saveAlipay(Map<String, String> p, Map<String, Object> me, Map<String, Object> a) {
        if (empty(p.get("XingMing")) || empty(p.get("ZhiFuZhangHao"))) {
            return fail("姓名与账号必填！");
        }
        if (a == null) {
            a = rec("Id", st.newId(), "VUserId", me.get("Id"));
            st.alipayAccounts.add(a);
        }
        a.put("XingMing", p.get("XingMing"));
        a.put("NiCheng", empty(p.get("NiCheng")) ? "无" : p.get("NiCheng"));
        a.put("ZhiFuZhangHao", p.get("ZhiFuZhangHao"));
        a.put("LeiBie", "支付宝");
        return saved(null);
    }

    private Reply withdraw(Map<String, String> p, Map<String, Object> me) {
        if (empty(p.get("TiXianZhangHao"))) {
            return fail("请选择提现账号");
        }
        double amount = State.num(p.get("TiXianJinE"));
        double balance = State.num(me.get("KeTiXianJinE"));
        if (amount > balance) {
            return fail("超过可提现金额，请重新输入");
        }
        if (amount < 20) {
            return fail("最小提现金额为20元");
        }
        me.put("KeTiXianJinE", money(balance - amount));
        me.put("TiXianZhongJinE", money(State.num(me.get("TiXianZhongJinE")) + amount));
        st.withdrawals.add(rec("Id", st.newId(), "VUserId", me.get("Id"), "TiXianZhangHao", p.get("TiXianZhangHao"),
                "XingMing", str(p.get("XingMing")), "NiCheng", str(p.get("NiCheng")), "TiXianJinE", amount,
                "TianJiaShiJian", now(), "ChuLiZhuangTai", "", "ChuLiShiJian", ""));
        return saved(null);
    }

    // ---------------------------------------------------------------- membership orders

    private Reply packages(Map<String, String> p) {
        String lx = str(p.get("lx"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : server.packages) {
            if ((lx.isEmpty() || lx.equals(m.get("LeiBie"))) && State.num(m.get("JinYong")) == 0) {
                out.add(m);
            }
        }
        out.sort((a, b) -> Double.compare(State.num(a.get("PaiXu")), State.num(b.get("PaiXu"))));
        return ok(out);
    }

    private Map<String, Object> newOrder(String userId, String packageId, String way) {
        Map<String, Object> pkg = null;
        for (Map<String, Object> m : server.packages) {
            if (!empty(packageId) && State.num(m.get("Id")) == State.num(packageId)) {
                pkg = m;
            }
        }
        if (pkg == null || st.user((long) State.num(userId)) == null) {
            return null;
        }
        String no = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%06d", st.nextId);
        Map<String, Object> order = rec("Id", st.newId(), "DingDanHao", no, "UserId", (long) State.num(userId),
                "SpId", pkg.get("Id"), "MingCheng", str(pkg.get("MingCheng")), "JinE", State.num(pkg.get("JiaGe")),
                "ZhiFuFangShi", way, "ZhuangTai", "未支付", "TianJiaShiJian", now());
        st.orders.add(order);
        server.save();
        return order;
    }

    private Reply alipayOrder(Map<String, String> p) {
        Map<String, Object> o = newOrder(p.get("UserId"), p.get("SpId"), "支付宝");
        if (o == null) {
            return fail("下单失败，商品或用户不存在");
        }
        return ok("out_trade_no=" + o.get("DingDanHao") + "&total_amount=" + money(State.num(o.get("JinE")))
                + "&subject=" + BackendServer.encode(str(o.get("MingCheng"))));
    }

    private Reply wechatOrder(Map<String, String> p) {
        Map<String, Object> o = newOrder(p.get("UserId"), p.get("ShangPinId"), "微信");
        if (o == null) {
            return fail("下单失败，商品或用户不存在");
        }
        o.put("JinE", State.num(p.get("total_fee")) / 100);//the amount WeChat is asked for, in fen
        server.save();
        TreeMap<String, Object> req = new TreeMap<>();
        req.put("appid", WX_APP_ID);
        req.put("prepay_id", "wx" + o.get("DingDanHao"));
        req.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : req.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        req.put("sign", md5(text.toString()));
        return ok(req);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- FAQ

    private Reply faqIndex() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : new String[]{"bohao", "chongzhi", "yongjin", "zhanghu"}) {
            Object list = server.faq.get(key);
            out.put(key, list == null ? new ArrayList<>() : list);
        }
        return ok(out);
    }

    @SuppressWarnings("unchecked")
    private Reply faqPage(Map<String, String> p) {
        String lb = str(p.get("lb"));
        for (Map.Entry<String, Object> e : server.faq.entrySet()) {
            List<Map<String, Object>> list = (List<Map<String, Object>>) e.getValue();
            if (e.getKey().equals(lb) || (!list.isEmpty() && lb.equals(list.get(0).get("LeiBie")))) {
                return ok(list);
            }
        }
        return ok(new ArrayList<>());
    }
}
