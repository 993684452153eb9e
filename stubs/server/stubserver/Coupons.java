// 替身后端（代替应用的真实后端）：吃货券（批次、领取、兑换、适用范围和按餐车算出的优惠）的接口。
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.*;

public class Coupons {

	static Map<String, JsonObject> batches = new LinkedHashMap<String, JsonObject>();
	// 用户 -> 领到的券
	static Map<String, List<JsonObject>> owned = new LinkedHashMap<String, List<JsonObject>>();
	// 兑换码 -> 批次；用过的兑换码
	static Map<String, String> redeemCodes = new LinkedHashMap<String, String>();
	static Set<String> usedCodes = new HashSet<String>();

	static void load() {
		for (JsonElement e : list(seed, "couponBatches")) {
			batches.put(str(e.getAsJsonObject(), "batchNum"), e.getAsJsonObject());
		}
		for (JsonElement e : list(seed, "redeemCodes")) {
			redeemCodes.put(str(e.getAsJsonObject(), "code"), str(e.getAsJsonObject(), "batchNum"));
		}
		for (JsonElement e : list(seed, "userCoupons")) {
			JsonObject c = e.getAsJsonObject();
			issue(str(c, "uid"), batches.get(str(c, "batchNum")), false);
		}
	}

	static List<JsonObject> owned(String uid) {
		List<JsonObject> l = owned.get(uid);
		if (l == null) {
			l = new ArrayList<JsonObject>();
			owned.put(uid, l);
		}
		return l;
	}

	/**
	 * 发一张券：有 validDays 的从今天起算，不超过批次的截止日
	 */
	static JsonObject issue(String uid, JsonObject b, boolean daily) {
		String today = day(new Date());
		JsonObject c = new JsonObject();
		c.addProperty("code", next("CP"));
		c.addProperty("batchNum", str(b, "batchNum"));
		c.addProperty("getDay", today);
		c.addProperty("daily", daily);
		c.addProperty("used", false);
		if (integer(b, "validDays", 0) > 0) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, integer(b, "validDays", 0) - 1);
			String end = day(cal.getTime());
			c.addProperty("dateBegin", today);
			c.addProperty("dateEnd", end.compareTo(str(b, "dateEnd")) < 0 ? end : str(b, "dateEnd"));
		} else {
			c.addProperty("dateBegin", str(b, "dateBegin"));
			c.addProperty("dateEnd", str(b, "dateEnd"));
		}
		owned(uid).add(c);
		return c;
	}

	/**
	 * "1" 可用，"2" 已使用，"3" 已过期
	 */
	static String status(JsonObject c) {
		if (c.get("used").getAsBoolean()) {
			return "2";
		}
		return day(new Date()).compareTo(str(c, "dateEnd")) > 0 ? "3" : "1";
	}

	static boolean active(JsonObject b) {
		String today = day(new Date());
		return str(b, "dateBegin").compareTo(today) <= 0 && str(b, "dateEnd").compareTo(today) >= 0;
	}

	static JsonObject json(JsonObject c) {
		JsonObject b = batches.get(str(c, "batchNum"));
		JsonObject o = new JsonObject();
		// 批次没有的字段（如停发批次的 param）不发
		for (String k : new String[] { "batchNum", "name", "couponType", "param", "paramDesc", "couponDesc", "payType",
				"merchantId", "dishesId", "cuisineTypeId", "checkedId" }) {
			if (b.has(k)) {
				o.addProperty(k, str(b, k));
			}
		}
		o.addProperty("code", str(c, "code"));
		o.addProperty("dateBegin", str(c, "dateBegin"));
		o.addProperty("dateEnd", str(c, "dateEnd"));
		o.addProperty("status", status(c));
		return o;
	}

	/**
	 * 批次是否适用于这道菜：按商家、菜品或菜系（商家类型）；checkedId 为 "root" 时是该类的全部
	 */
	static boolean covered(JsonObject b, JsonObject prod) {
		JsonObject m = merchants.get(str(prod, "merId"));
		boolean root = "root".equals(str(b, "checkedId"));
		if (!str(b, "merchantId").isEmpty()) {
			return root || split(str(b, "merchantId")).contains(str(m, "merId"));
		}
		if (!str(b, "dishesId").isEmpty()) {
			return root || split(str(b, "dishesId")).contains(str(prod, "prodId"));
		}
		if (!str(b, "cuisineTypeId").isEmpty()) {
			return root || split(str(b, "cuisineTypeId")).contains(str(m, "merTypeId"));
		}
		return true;
	}

	/**
	 * 商家有没有正在发放的、可用在它的菜上的券
	 */
	static boolean covers(JsonObject m) {
		for (JsonObject b : batches.values()) {
			if (active(b) && hasCovered(b, m)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 这张券在这份菜单上能减多少：只算适用范围里的菜；"1" 满额减、"2" 折扣、"3" 立减
	 */
	static BigDecimal discount(JsonObject c, Map<String, Integer> lines) {
		JsonObject b = batches.get(str(c, "batchNum"));
		BigDecimal amount = BigDecimal.ZERO;
		for (Map.Entry<String, Integer> e : lines.entrySet()) {
			JsonObject std = stds.get(e.getKey());
			if (covered(b, prods.get(str(std, "prodId")))) {
				amount = amount.add(Carts.price(std).multiply(new BigDecimal(e.getValue())));
			}
		}
		if (amount.signum() <= 0) {
			return BigDecimal.ZERO;
		}
		List<String> param = split(str(b, "param"));
		String type = str(b, "couponType");
		if ("1".equals(type)) {
			return amount.compareTo(new BigDecimal(param.get(0))) >= 0 ? new BigDecimal(param.get(1)).min(amount)
					: BigDecimal.ZERO;
		} else if ("2".equals(type)) {
			return amount.multiply(BigDecimal.ONE.subtract(new BigDecimal(param.get(0)))).setScale(2,
					RoundingMode.HALF_UP);
		}
		return new BigDecimal(param.get(0)).min(amount);
	}

	/**
	 * 用户能用在这份菜单上的券（可用、已生效、减得了钱），减得多的在前
	 */
	static List<JsonObject> usable(String uid, final Map<String, Integer> lines) {
		String today = day(new Date());
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject c : owned(uid)) {
			if ("1".equals(status(c)) && str(c, "dateBegin").compareTo(today) <= 0
					&& discount(c, lines).signum() > 0) {
				r.add(c);
			}
		}
		Collections.sort(r, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return discount(b, lines).compareTo(discount(a, lines));
			}
		});
		return r;
	}

	static JsonObject find(String uid, String code) {
		for (JsonObject c : owned(uid)) {
			if (str(c, "code").equals(code)) {
				return c;
			}
		}
		return null;
	}

	static List<JsonObject> dailyToGet(String uid) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		String today = day(new Date());
		for (JsonObject b : batches.values()) {
			if (!b.has("daily") || !b.get("daily").getAsBoolean() || !active(b)) {
				continue;
			}
			boolean got = false;
			for (JsonObject c : owned(uid)) {
				if (str(c, "batchNum").equals(str(b, "batchNum")) && c.get("daily").getAsBoolean()
						&& today.equals(str(c, "getDay"))) {
					got = true;
				}
			}
			if (!got) {
				r.add(b);
			}
		}
		return r;
	}

	// ---------- 接口 ----------

	/**
	 * otos_has_coupon_can_get：今天有没有可领的券；有没有三天内过期的可用券
	 */
	static JsonObject hasCanGet(JsonObject p) {
		JsonObject r = new JsonObject();
		String uid = str(p, "userId");
		boolean past = false;
		if (users.containsKey(uid)) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, 2);
			String soon = day(cal.getTime());
			for (JsonObject c : owned(uid)) {
				if ("1".equals(status(c)) && str(c, "dateEnd").compareTo(soon) <= 0) {
					past = true;
				}
			}
		}
		r.addProperty("hasCouponCanGet", users.containsKey(uid) && !dailyToGet(uid).isEmpty());
		r.addProperty("hasCouponPast", past);
		return r;
	}

	/**
	 * otos_coupon_get：领今天可领的券
	 */
	static JsonObject get(JsonObject p) {
		JsonObject u = user(p);
		List<JsonObject> l = dailyToGet(str(u, "uid"));
		if (l.isEmpty()) {
			throw new Fail("今天的吃货券已经领过了");
		}
		for (JsonObject b : l) {
			issue(str(u, "uid"), b, true);
		}
		return succ("领取成功");
	}

	/**
	 * otos_user_coupon_list：我的券，可用的在前，再按截止日
	 */
	static JsonObject userList(JsonObject p) {
		JsonObject u = user(p);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject c : owned(str(u, "uid"))) {
			items.add(json(c));
		}
		Collections.sort(items, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int x = str(a, "status").compareTo(str(b, "status"));
				return x != 0 ? x : str(a, "dateEnd").compareTo(str(b, "dateEnd"));
			}
		});
		return page(items, p);
	}

	/**
	 * otos_user_coupon_redeem：兑换码换券，每个兑换码只能用一次
	 */
	static JsonObject redeem(JsonObject p) {
		JsonObject u = user(p);
		String code = str(p, "redeemCode").trim().toUpperCase();
		JsonObject b = batches.get(redeemCodes.get(code));
		if (b == null) {
			throw new Fail("兑换码无效");
		}
		if (usedCodes.contains(code)) {
			throw new Fail("兑换码已被使用");
		}
		if (!active(b)) {
			throw new Fail("该吃货券已过期");
		}
		usedCodes.add(code);
		issue(str(u, "uid"), b, false);
		return succ("兑换成功");
	}

	/**
	 * otos_coupon_des：吃货券说明
	 */
	static JsonObject des(JsonObject p) {
		JsonObject r = new JsonObject();
		JsonArray arr = list(seed, "couponDes");
		r.addProperty("totalResults", arr.size());
		r.add("list", arr);
		return r;
	}

	static JsonObject batch(JsonObject p) {
		JsonObject b = batches.get(str(p, "batchNum"));
		if (b == null) {
			throw new Fail("吃货券不存在");
		}
		return b;
	}

	/**
	 * otos_coupon_scope_merchant：能用这批券的商家
	 */
	static JsonObject scopeMerchant(JsonObject p) {
		JsonObject b = batch(p);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject m : merchants.values()) {
			if (hasCovered(b, m)) {
				JsonObject o = new JsonObject();
				o.addProperty("merchant", str(m, "merName"));
				o.addProperty("address", str(m, "bussAddr"));
				items.add(o);
			}
		}
		return page(items, p);
	}

	/**
	 * otos_coupon_scope_dishes：能用这批券的菜品（每个规格一行）
	 */
	static JsonObject scopeDishes(JsonObject p) {
		JsonObject b = batch(p);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject prod : prods.values()) {
			if (covered(b, prod)) {
				for (JsonElement se : list(prod, "stds")) {
					JsonObject o = new JsonObject();
					o.addProperty("dishesName", str(prod, "prodName"));
					o.addProperty("merchant", str(merchants.get(str(prod, "merId")), "merName"));
					o.addProperty("stdName", str(se.getAsJsonObject(), "stdName"));
					items.add(o);
				}
			}
		}
		return page(items, p);
	}

	/**
	 * otos_coupon_scope_cuisine：能用这批券的菜系和它下面的商家
	 */
	static JsonObject scopeCuisine(JsonObject p) {
		JsonObject b = batch(p);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement t : list(seed, "merTypes")) {
			for (JsonObject m : merchants.values()) {
				if (str(m, "merTypeId").equals(str(t.getAsJsonObject(), "merTypeId")) && hasCovered(b, m)) {
					JsonObject o = new JsonObject();
					o.addProperty("cuisineName", str(t.getAsJsonObject(), "merTypeName"));
					o.addProperty("merchant", str(m, "merName"));
					items.add(o);
				}
			}
		}
		return page(items, p);
	}

	static boolean hasCovered(JsonObject b, JsonObject m) {
		for (JsonObject prod : prods.values()) {
			if (str(prod, "merId").equals(str(m, "merId")) && covered(b, prod)) {
				return true;
			}
		}
		return false;
	}
}
