// 替身后端（代替应用的真实后端）：餐车（按用户，未登录时按设备码）和配送时间的接口。
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.*;

public class Carts {

	// 请求方 -> 商家 -> 规格 -> 份数；最近改动的商家排在最后
	static Map<String, LinkedHashMap<String, LinkedHashMap<String, Integer>>> carts =
			new HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Integer>>>();

	/**
	 * 餐车里的金额
	 */
	static class Totals {
		BigDecimal org = BigDecimal.ZERO;	// 菜品合计
		BigDecimal pack = BigDecimal.ZERO;	// 餐盒费
		BigDecimal deli = BigDecimal.ZERO;	// 配送费
		BigDecimal offer = BigDecimal.ZERO;	// 满减优惠
		String offerInfo = "";
		int units;

		BigDecimal pay() {
			return org.add(pack).add(deli).subtract(offer);
		}
	}

	/**
	 * 种子里的用户餐车：carts [{uid, merId, lines: [{stdId, num}]}]
	 */
	static void load() {
		for (JsonElement e : list(seed, "carts")) {
			JsonObject c = e.getAsJsonObject();
			for (JsonElement l : list(c, "lines")) {
				set("U" + str(c, "uid"), str(c, "merId"), str(l.getAsJsonObject(), "stdId"),
						integer(l.getAsJsonObject(), "num", 1));
			}
		}
	}

	static LinkedHashMap<String, LinkedHashMap<String, Integer>> of(String owner) {
		LinkedHashMap<String, LinkedHashMap<String, Integer>> c = carts.get(owner);
		if (c == null) {
			c = new LinkedHashMap<String, LinkedHashMap<String, Integer>>();
			carts.put(owner, c);
		}
		return c;
	}

	static Map<String, Integer> lines(String owner, String merId) {
		Map<String, Integer> l = of(owner).get(merId);
		return l == null ? new LinkedHashMap<String, Integer>() : l;
	}

	static int count(String owner, String merId, String stdId) {
		Integer n = lines(owner, merId).get(stdId);
		return n == null ? 0 : n;
	}

	/**
	 * 改一个规格的份数，0 份时去掉这一行
	 */
	static void set(String owner, String merId, String stdId, int n) {
		LinkedHashMap<String, LinkedHashMap<String, Integer>> c = of(owner);
		LinkedHashMap<String, Integer> l = c.remove(merId);
		if (l == null) {
			l = new LinkedHashMap<String, Integer>();
		}
		if (n > 0) {
			l.put(stdId, n);
		} else {
			l.remove(stdId);
		}
		if (!l.isEmpty()) {
			c.put(merId, l);
		}
	}

	/**
	 * 规格的成交价：有特价时用特价
	 */
	static BigDecimal price(JsonObject std) {
		BigDecimal pref = num(std, "prefMny");
		return pref.signum() != 0 ? pref : num(std, "stdCurMny");
	}

	static Totals totals(JsonObject m, Map<String, Integer> lines) {
		Totals t = new Totals();
		for (Map.Entry<String, Integer> e : lines.entrySet()) {
			t.org = t.org.add(price(stds.get(e.getKey())).multiply(new BigDecimal(e.getValue())));
			t.units += e.getValue();
		}
		if (t.units == 0) {
			return t;
		}
		t.pack = num(m, "packMny").multiply(new BigDecimal(t.units));
		t.deli = num(m, "deliMny");
		List<String> info = new ArrayList<String>();
		JsonObject best = null;
		for (JsonElement e : list(m, "offers")) {
			JsonObject f = e.getAsJsonObject();
			List<String> param = split(str(f, "param"));
			if (param.isEmpty() || t.org.compareTo(new BigDecimal(param.get(0))) < 0) {
				continue;
			}
			if ("2".equals(str(f, "pftId"))) {
				// 满减只取减得最多的一档
				if (new BigDecimal(param.get(1)).compareTo(t.offer) > 0) {
					t.offer = new BigDecimal(param.get(1));
					best = f;
				}
			} else if ("3".equals(str(f, "pftId"))) {
				info.add(str(f, "pftName"));
			} else if ("4".equals(str(f, "pftId"))) {
				t.deli = BigDecimal.ZERO;
				info.add(str(f, "pftName"));
			}
		}
		if (best != null) {
			info.add(0, str(best, "pftName"));
		}
		t.offerInfo = String.join(",", info);
		return t;
	}

	/**
	 * 一个商家的餐车（ChatMer 和 FoodMerItem 读的字段）
	 */
	static JsonObject merCart(JsonObject m, Map<String, Integer> lines) {
		Totals t = totals(m, lines);
		JsonObject c = circles.get(str(m, "circleId"));
		JsonObject o = new JsonObject();
		o.addProperty("merId", str(m, "merId"));
		o.addProperty("merName", str(m, "merName"));
		o.add("totalMny", money(t.org));
		o.add("deliMny", money(t.deli));
		o.add("packMny", money(num(m, "packMny")));
		o.add("perDeliMny", money(num(m, "deliMny")));
		o.add("perPackMny", money(t.pack));
		o.addProperty("prodTotalNum", t.units);
		o.add("startDeliMny", money(num(m, "startDeliMny")));
		JsonObject free = Merchants.offer(m, "4");
		o.addProperty("deliPftInfo", free == null ? "" : str(free, "pftName"));
		o.addProperty("invoiceSupt", integer(m, "invoiceSupt", 0));
		o.addProperty("onLineSupt", integer(m, "onLineSupt", 0));
		o.addProperty("offLineSupt", integer(m, "offLineSupt", 0));
		o.addProperty("stationId", str(c, "stationId"));
		o.addProperty("stationGcArea", str(c, "stationGcArea"));
		JsonArray arr = new JsonArray();
		for (Map.Entry<String, Integer> e : lines.entrySet()) {
			JsonObject std = stds.get(e.getKey());
			JsonObject prod = prods.get(str(std, "prodId"));
			JsonObject l = new JsonObject();
			l.addProperty("prodId", str(prod, "prodId"));
			l.addProperty("prodTypeId", str(prod, "prodTypeId"));
			l.addProperty("stdId", str(std, "stdId"));
			l.addProperty("stdName", lineName(prod, std));
			l.addProperty("stdNum", e.getValue());
			l.addProperty("prodNum", e.getValue());
			l.add("stdCurMny", money(price(std)));
			l.add("stdOrgMny", money(num(std, "stdOrgMny")));
			l.addProperty("stdStoreNum", integer(std, "stdStoreNum", 0));
			l.addProperty("actMny", 0);
			l.addProperty("actStoreNum", 0);
			l.addProperty("actLimitNum", 0);
			arr.add(l);
		}
		o.add("prodStd", arr);
		return o;
	}

	/**
	 * 餐车里的名字：菜名(规格)，规格没有名字时只用菜名
	 */
	static String lineName(JsonObject prod, JsonObject std) {
		String s = str(std, "stdName");
		return s.isEmpty() ? str(prod, "prodName") : str(prod, "prodName") + "(" + s + ")";
	}

	// ---------- 接口 ----------

	/**
	 * otos_chat_prod_mgr：oper "1" 加、"3" 减；prodList [{merId, stdId, prodNum}]；先全部检查再改
	 */
	static JsonObject prodMgr(JsonObject p) {
		String oper = str(p, "oper");
		if (!"1".equals(oper) && !"3".equals(oper)) {
			throw new Fail("不支持的操作");
		}
		String owner = owner(p);
		JsonArray items = list(p, "prodList");
		if (items.size() == 0) {
			throw new Fail("没有要操作的菜品");
		}
		Map<String, Integer> after = new LinkedHashMap<String, Integer>();
		for (JsonElement e : items) {
			JsonObject it = e.getAsJsonObject();
			JsonObject std = stds.get(str(it, "stdId"));
			if (std == null) {
				throw new Fail("菜品不存在");
			}
			JsonObject prod = prods.get(str(std, "prodId"));
			String merId = str(prod, "merId");
			if (!str(it, "merId").isEmpty() && !str(it, "merId").equals(merId)) {
				throw new Fail("菜品不属于该商家");
			}
			int n = integer(it, "prodNum", 1);
			if (n <= 0) {
				throw new Fail("份数不正确");
			}
			String key = merId + "," + str(std, "stdId");
			int cur = after.containsKey(key) ? after.get(key) : count(owner, merId, str(std, "stdId"));
			int next = "1".equals(oper) ? cur + n : Math.max(0, cur - n);
			if ("1".equals(oper) && next > integer(std, "stdStoreNum", 0)) {
				throw new Fail(lineName(prod, std) + "库存不足");
			}
			after.put(key, next);
		}
		for (Map.Entry<String, Integer> e : after.entrySet()) {
			String[] k = e.getKey().split(",");
			set(owner, k[0], k[1], e.getValue());
		}
		return succ("操作成功");
	}

	/**
	 * otos_chat_list：一个商家的餐车；merId 为 "0" 时按商家分页列出全部餐车，最近改动的在前
	 */
	static JsonObject chatList(JsonObject p) {
		String owner = owner(p);
		String merId = str(p, "merId");
		List<JsonObject> items = new ArrayList<JsonObject>();
		if (merId.isEmpty() || "0".equals(merId)) {
			List<String> ids = new ArrayList<String>(of(owner).keySet());
			for (int i = ids.size() - 1; i >= 0; i--) {
				items.add(merCart(merchants.get(ids.get(i)), lines(owner, ids.get(i))));
			}
		} else {
			JsonObject m = merchant(merId);
			if (!lines(owner, merId).isEmpty()) {
				items.add(merCart(m, lines(owner, merId)));
			}
		}
		return page(items, p);
	}

	/**
	 * otos_chat_mer_del：清空一个商家的餐车
	 */
	static JsonObject merDel(JsonObject p) {
		merchant(str(p, "merId"));
		of(owner(p)).remove(str(p, "merId"));
		return succ("已清空该商家的餐车");
	}

	/**
	 * otos_chat_user_del：清空全部餐车
	 */
	static JsonObject userDel(JsonObject p) {
		carts.remove(owner(p));
		return succ("餐车已清空");
	}

	/**
	 * otos_chat_user_syn：把这台设备（ucode）的餐车并进登录用户的餐车，超出库存的按库存算
	 */
	static JsonObject syn(JsonObject p) {
		JsonObject u = user(p);
		String owner = "U" + str(u, "uid");
		LinkedHashMap<String, LinkedHashMap<String, Integer>> dev = carts.remove("D" + str(p, "ucode"));
		if (dev != null) {
			for (Map.Entry<String, LinkedHashMap<String, Integer>> m : dev.entrySet()) {
				for (Map.Entry<String, Integer> l : m.getValue().entrySet()) {
					int n = count(owner, m.getKey(), l.getKey()) + l.getValue();
					set(owner, m.getKey(), l.getKey(), Math.min(n, integer(stds.get(l.getKey()), "stdStoreNum", 0)));
				}
			}
		}
		return succ("餐车已同步");
	}

	/**
	 * otos_deli_time_list：第一项 "尽快派送"，之后是营业时间内每半小时一档；今天来不及时排到明天
	 */
	static JsonObject deliTimes(JsonObject p) {
		JsonObject m = merchant(str(p, "merId"));
		JsonObject r = new JsonObject();
		r.addProperty("deliTimes", "");
		if (lines(owner(p), str(m, "merId")).isEmpty() && list(p, "prodList").size() == 0) {
			r.addProperty("succMsg", "餐车是空的，请先点餐");
			return r;
		}
		if ("3".equals(str(m, "merOpenSts"))) {
			r.addProperty("succMsg", "商家暂停营业，暂无可选的配送时间");
			return r;
		}
		int open = minutesOf(str(m, "openTime"));
		int close = minutesOf(str(m, "closeTime"));
		Calendar now = Calendar.getInstance();
		int step = 30;
		int s = (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + step + step - 1) / step * step;
		s = Math.max(s, open + step);
		String prefix = "";
		if (s > close) {
			s = open + step;
			prefix = "明天 ";
		}
		StringBuilder sb = new StringBuilder();
		for (int t = s; t <= close; t += step) {
			sb.append(",").append(prefix).append(String.format("%02d:%02d", t / 60, t % 60));
		}
		if (sb.length() == 0) {
			r.addProperty("succMsg", "暂无可选的配送时间");
			return r;
		}
		r.addProperty("deliTimes", "尽快派送" + sb);
		r.addProperty("succMsg", "");
		return r;
	}

	static int minutesOf(String hhmm) {
		String[] x = hhmm.split(":");
		return Integer.parseInt(x[0]) * 60 + Integer.parseInt(x[1]);
	}
}
