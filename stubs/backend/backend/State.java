package backend;

// Stand-in part: the business state of the backend stand-in. Every record is a map keyed by the JSON field
// names the app reads; "VUserId" (or "UserId" on orders) names the owning user. Saved as one JSON file.

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

    public long nextId = 1;
    /** Id, UHaoMa, MiMa (password), XingMing, DaoQiShiJian, TiChangBiLi, TuiJianRenId, TuiJianRen, ShiYongCiShu,
     *  KeTiXianJinE, TiXianZhongJinE, ZhangHaoId, TianjiaRen, TianJiaShiJian, Vguid */
    public List<Map<String, Object>> users = new ArrayList<>();
    /** Id, VUserId, XingMing, KhHaoMa, NianLing, XingBie, YiXiangDengJi, ZiZhiDengJi, BeiZhu, TianJiaShiJian, PaiXu */
    public List<Map<String, Object>> customers = new ArrayList<>();
    /** Id, VUserId, XingMing, NiCheng, ZhiFuZhangHao, LeiBie */
    public List<Map<String, Object>> alipayAccounts = new ArrayList<>();
    /** Id, VUserId, TiXianZhangHao, XingMing, NiCheng, TiXianJinE, TianJiaShiJian, ChuLiZhuangTai, ChuLiShiJian
     *  (an empty ChuLiZhuangTai is a request not yet handled: the app shows it as 未处理) */
    public List<Map<String, Object>> withdrawals = new ArrayList<>();
    /** VUserId (who earns), UHaoMa (who paid), TianJiaShiJian, ShouYiJinE */
    public List<Map<String, Object>> earnings = new ArrayList<>();
    /** Id, VUserId, BhHaoMa, BoDaShiJian, JieTongShiJian, BoDaShiCahng, TianJiaShiJian */
    public List<Map<String, Object>> calls = new ArrayList<>();
    /** Id, DingDanHao, UserId, SpId, MingCheng, JinE, ZhiFuFangShi, ZhuangTai, TianJiaShiJian */
    public List<Map<String, Object>> orders = new ArrayList<>();
    /** Id, VUserId, BiaoTi, NeiRong, TianJiaShiJian */
    public List<Map<String, Object>> feedback = new ArrayList<>();
    /** "phone|type" -> the 6-digit code last sent */
    public Map<String, Object> codes = new LinkedHashMap<>();
    /** the SMS outbox, one line a message, newest last */
    public List<Object> sms = new ArrayList<>();

    public synchronized long newId() {
        return nextId++;
    }

    public Map<String, Object> user(long id) {
        for (Map<String, Object> u : users) {
            if (num(u.get("Id")) == id) {
                return u;
            }
        }
        return null;
    }

    public Map<String, Object> userByPhone(String phone) {
        for (Map<String, Object> u : users) {
            if (phone.equals(u.get("UHaoMa"))) {
                return u;
            }
        }
        return null;
    }

    static double num(Object v) {
        if (v == null || String.valueOf(v).trim().isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    Map<String, Object> toJson() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nextId", nextId);
        m.put("users", users);
        m.put("customers", customers);
        m.put("alipayAccounts", alipayAccounts);
        m.put("withdrawals", withdrawals);
        m.put("earnings", earnings);
        m.put("calls", calls);
        m.put("orders", orders);
        m.put("feedback", feedback);
        m.put("codes", codes);
        m.put("sms", sms);
        return m;
    }

    @SuppressWarnings("unchecked")
    static State fromJson(Map<String, Object> m) {
        State s = new State();
        s.nextId = (long) num(m.get("nextId"));
        s.users = list(m.get("users"));
        s.customers = list(m.get("customers"));
        s.alipayAccounts = list(m.get("alipayAccounts"));
        s.withdrawals = list(m.get("withdrawals"));
        s.earnings = list(m.get("earnings"));
        s.calls = list(m.get("calls"));
        s.orders = list(m.get("orders"));
        s.feedback = list(m.get("feedback"));
        if (m.get("codes") != null) {
            s.codes = (Map<String, Object>) m.get("codes");
        }
        if (m.get("sms") != null) {
            s.sms = (List<Object>) m.get("sms");
        }
        return s;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object v) {
        return v == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) v;
    }
}
