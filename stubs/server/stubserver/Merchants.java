// 替身后端（代替应用的真实后端）：版本、启动广告、商圈、广告、商家、评论、收藏和菜品的接口。
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.*;

public class Merchants {

	// 评论，最新的在前
	static List<JsonObject> reviews = new ArrayList<JsonObject>();
	// 收藏：请求方 -> 菜品 id，最新的在前
	static Map<String, List<String>> favs = new LinkedHashMap<String, List<String>>();

	static void load() {
		Date now = new Date();
		for (JsonElement e : list(seed, "reviews")) {
			JsonObject s = e.getAsJsonObject();
			JsonObject r = new JsonObject();
			r.addProperty("cmtId", next("CMT"));
			r.addProperty("cmtType", "1");
			r.addProperty("cmtTarget", str(s, "merId"));
			// 客户端按 Base64 解码评论内容，种子里存的是原文
			r.addProperty("cmtContent", base64(str(s, "text")));
			r.addProperty("cmtUserId", str(s, "uid"));
			r.addProperty("cmtUserName", str(s, "cmtUserName"));
			r.addProperty("cmtUserTel", "");
			r.addProperty("replyCmtId", "");
			r.addProperty("cmtDt", time(minutes(now, -integer(s, "minutesAgo", 60))));
			r.addProperty("cmtScore", num(s, "cmtScore"));
			reviews.add(r);
		}
		Collections.sort(reviews, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return str(b, "cmtDt").compareTo(str(a, "cmtDt"));
			}
		});
		for (JsonElement e : list(seed, "favorites")) {
			JsonObject f = e.getAsJsonObject();
			favList("U" + str(f, "uid")).add(str(f, "prodId"));
		}
	}

	// ---------- 启动 ----------

	/**
	 * otos_clt_update：最新版本；请求的 curVer 不比它旧时不给下载地址
	 */
	static JsonObject version(JsonObject p) {
		JsonObject c = seed.getAsJsonObject("client");
		String newest = System.getProperty("stub.clientVersion", str(c, "clientVer"));
		JsonObject r = new JsonObject();
		r.addProperty("model", str(p, "model"));
		r.addProperty("channelId", str(p, "channelId"));
		r.addProperty("clientVer", newest);
		String cur = str(p, "curVer");
		r.addProperty("clientUrl", cur.isEmpty() || older(cur, newest) ? str(c, "clientUrl") : "");
		r.addProperty("forceUpdate", System.getProperty("stub.forceUpdate", str(c, "forceUpdate")));
		r.addProperty("updateContent", str(c, "updateContent"));
		return r;
	}

	static boolean older(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int u = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
			int v = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
			if (u != v) {
				return u < v;
			}
		}
		return false;
	}

	/**
	 * otos_app_start_ad：今天有效的启动广告图
	 */
	static JsonObject startAd(JsonObject p) {
		String today = day(new Date());
		JsonObject r = new JsonObject();
		r.addProperty("image", "");
		for (JsonElement e : list(seed, "startAds")) {
			JsonObject a = e.getAsJsonObject();
			if (str(a, "dateBegin").compareTo(today) <= 0 && str(a, "dateEnd").compareTo(today) >= 0) {
				r.addProperty("image", str(a, "image"));
				break;
			}
		}
		return r;
	}

	/**
	 * otos_deli_station_list：请求带的 updateTime 与当前相同时不再发站点
	 */
	static JsonObject stations(JsonObject p) {
		String upd = str(seed, "stationUpdateTime");
		JsonArray arr = new JsonArray();
		if (!upd.equals(str(p, "updateTime"))) {
			for (JsonObject c : circles.values()) {
				JsonObject o = new JsonObject();
				o.addProperty("circleId", str(c, "circleId"));
				o.addProperty("circleName", str(c, "circleName"));
				o.addProperty("stationGcArea", str(c, "stationGcArea"));
				arr.add(o);
			}
		}
		JsonObject def = circles.get(str(seed, "defaultCircleId"));
		JsonObject r = new JsonObject();
		r.addProperty("defaultStationId", str(def, "stationId"));
		r.addProperty("defaultStationGcArea", str(def, "stationGcArea"));
		r.addProperty("defaultCircleId", str(def, "circleId"));
		r.addProperty("defaultCircleName", str(def, "circleName"));
		r.addProperty("updateTime", upd);
		r.addProperty("totalResults", arr.size());
		r.add("list", arr);
		return r;
	}

	/**
	 * otos_ad_list：按商圈和商家类型（广告上为空的不限）
	 */
	static JsonObject ads(JsonObject p) {
		JsonArray arr = new JsonArray();
		for (JsonElement e : list(seed, "ads")) {
			JsonObject a = e.getAsJsonObject();
			if (match(str(a, "circleId"), str(p, "circleId")) && match(str(a, "merTypeId"), str(p, "merTypeId"))) {
				JsonObject o = new JsonObject();
				o.addProperty("type", str(a, "type"));
				o.addProperty("url", str(a, "url"));
				o.addProperty("relationId", str(a, "relationId"));
				o.addProperty("name", str(a, "name"));
				o.addProperty("imgBig", str(a, "imgBig"));
				arr.add(o);
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("totalResults", arr.size());
		r.add("list", arr);
		return r;
	}

	static boolean match(String own, String wanted) {
		return own.isEmpty() || wanted.isEmpty() || own.equals(wanted);
	}

	// ---------- 商家 ----------

	/**
	 * otos_mer_list_new：按商圈、类型；orderField "" 默认、"1" 评价、"2" 人均消费、"4" 包邮在前；分页
	 */
	static JsonObject merList(JsonObject p) {
		List<JsonObject> ms = new ArrayList<JsonObject>();
		for (JsonObject m : merchants.values()) {
			if (match(str(p, "circleId"), str(m, "circleId")) && match(str(p, "merTypeId"), str(m, "merTypeId"))) {
				ms.add(m);
			}
		}
		final String field = str(p, "orderField");
		final int dir = "asc".equalsIgnoreCase(str(p, "order")) ? 1 : -1;
		Collections.sort(ms, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				if ("1".equals(field)) {
					return dir * rating(a).compareTo(rating(b));
				} else if ("2".equals(field)) {
					return dir * num(a, "merAvgCsm").compareTo(num(b, "merAvgCsm"));
				} else if ("4".equals(field)) {
					return Boolean.compare(offer(b, "4") != null, offer(a, "4") != null);
				}
				return 0;
			}
		});
		return merItems(ms, p);
	}

	/**
	 * otos_mer_search_list：searchType "1" 按商家名或菜名，"2" 按商圈名、地址或配送范围
	 */
	static JsonObject search(JsonObject p) {
		String content = str(p, "content").trim();
		if (content.isEmpty()) {
			throw new Fail("请输入搜索内容");
		}
		String type = str(p, "searchType");
		List<JsonObject> ms = new ArrayList<JsonObject>();
		for (JsonObject m : merchants.values()) {
			if (!match(str(p, "circleId"), str(m, "circleId"))) {
				continue;
			}
			boolean hit;
			if ("2".equals(type)) {
				hit = str(circles.get(str(m, "circleId")), "circleName").contains(content)
						|| str(m, "bussAddr").contains(content) || str(m, "deliArea").contains(content);
			} else {
				hit = str(m, "merName").contains(content);
				for (JsonObject prod : prods.values()) {
					if (str(prod, "merId").equals(str(m, "merId")) && str(prod, "prodName").contains(content)) {
						hit = true;
					}
				}
			}
			if (hit) {
				ms.add(m);
			}
		}
		return merItems(ms, p);
	}

	static JsonObject merItems(List<JsonObject> ms, JsonObject p) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject m : ms) {
			JsonObject o = new JsonObject();
			o.addProperty("merId", str(m, "merId"));
			o.addProperty("merName", str(m, "merName"));
			o.addProperty("merHeadImg", split(str(m, "merHeadImgs")).isEmpty() ? "" : split(str(m, "merHeadImgs")).get(0));
			o.addProperty("merOpenSts", str(m, "merOpenSts"));
			o.addProperty("merLogoImg", str(m, "merLogoImg"));
			o.addProperty("merNotice", str(m, "merNotice"));
			o.add("merCmtLv", money(rating(m)));
			o.add("merAvgCsm", money(num(m, "merAvgCsm")));
			int coupon = Coupons.covers(m) ? 1 : 0;
			o.addProperty("coupon", coupon);
			o.addProperty("hasCoupon", coupon);
			o.addProperty("orderNum", String.valueOf(integer(m, "orderNum", 0) + Orders.countFor(str(m, "merId"))));
			o.add("startDeliMny", money(num(m, "startDeliMny")));
			JsonArray pft = pfts(m);
			for (JsonElement e : pft) {
				e.getAsJsonObject().addProperty("actType", 0);
			}
			o.add("merPft", pft);
			items.add(o);
		}
		return page(items, p);
	}

	static JsonArray pfts(JsonObject m) {
		JsonArray arr = new JsonArray();
		for (JsonElement e : list(m, "offers")) {
			JsonObject f = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("pftId", str(f, "pftId"));
			o.addProperty("pftName", str(f, "pftName"));
			o.addProperty("pftIcon", str(f, "pftIcon"));
			arr.add(o);
		}
		return arr;
	}

	/**
	 * 商家的某类优惠活动（"2" 满减、"3" 赠送、"4" 免配送费），没有时 null
	 */
	static JsonObject offer(JsonObject m, String pftId) {
		for (JsonElement e : list(m, "offers")) {
			if (pftId.equals(str(e.getAsJsonObject(), "pftId"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * 评分：有评论时取评论的平均分（一位小数），没有时用种子里的分数
	 */
	static BigDecimal rating(JsonObject m) {
		BigDecimal sum = BigDecimal.ZERO;
		int n = 0;
		for (JsonObject r : reviews) {
			if (str(r, "cmtTarget").equals(str(m, "merId"))) {
				sum = sum.add(num(r, "cmtScore"));
				n++;
			}
		}
		return n == 0 ? num(m, "merCmtLv") : sum.divide(new BigDecimal(n), 1, RoundingMode.HALF_UP);
	}

	static int salesNum(JsonObject m) {
		int n = 0;
		for (JsonObject prod : prods.values()) {
			if (str(prod, "merId").equals(str(m, "merId"))) {
				n += integer(prod, "monSaleNum", 0);
			}
		}
		return n;
	}

	/**
	 * otos_mer_dtl
	 */
	static JsonObject detail(JsonObject p) {
		JsonObject m = merchant(str(p, "merId"));
		JsonObject o = new JsonObject();
		for (String k : new String[] { "merId", "merName", "merOpenSts", "merLogoImg", "merNotice", "merHeadImgs",
				"merDescImgs", "merBussHours", "bussAddr", "merDesc", "deliArea", "invoiceSupt" }) {
			o.addProperty(k, str(m, k));
		}
		o.add("merCmtLv", money(rating(m)));
		o.add("merAvgCsm", money(num(m, "merAvgCsm")));
		o.add("merPft", pfts(m));
		o.add("startDeliMny", money(num(m, "startDeliMny")));
		o.add("deliMny", money(num(m, "deliMny")));
		int n = 0;
		for (JsonObject r : reviews) {
			if (str(r, "cmtTarget").equals(str(m, "merId"))) {
				n++;
			}
		}
		o.addProperty("merCmtNum", String.valueOf(n));
		o.addProperty("salesNum", String.valueOf(salesNum(m)));
		o.addProperty("coupon", Coupons.covers(m) ? 1 : 0);
		return o;
	}

	// ---------- 评论 ----------

	/**
	 * otos_cmt_list：某商家的评论，最新的在前；reqType "my" 只要自己的
	 */
	static JsonObject cmtList(JsonObject p) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject r : reviews) {
			if (!str(r, "cmtTarget").equals(str(p, "cmtTarget")) || !match(str(p, "cmtType"), str(r, "cmtType"))) {
				continue;
			}
			if ("my".equals(str(p, "reqType")) && !str(r, "cmtUserId").equals(str(p, "userId"))) {
				continue;
			}
			JsonObject o = new JsonObject();
			for (String k : new String[] { "cmtId", "cmtContent", "cmtUserId", "cmtUserName", "replyCmtId", "cmtDt" }) {
				o.addProperty(k, str(r, k));
			}
			JsonObject reply = find(str(r, "replyCmtId"));
			o.addProperty("replyCmtUserId", str(reply, "cmtUserId"));
			o.addProperty("replyCmtUserName", str(reply, "cmtUserName"));
			o.add("cmtScore", money(num(r, "cmtScore")));
			items.add(o);
		}
		return page(items, p);
	}

	static JsonObject find(String cmtId) {
		for (JsonObject r : reviews) {
			if (str(r, "cmtId").equals(cmtId)) {
				return r;
			}
		}
		return null;
	}

	/**
	 * otos_cmt_mgr：oper "1" 发表评论，内容按客户端发来的原样保存
	 */
	static JsonObject cmtMgr(JsonObject p) {
		JsonObject u = user(p);
		if (!"1".equals(str(p, "oper")) && !"default".equals(str(p, "oper"))) {
			throw new Fail("不支持的操作");
		}
		merchant(str(p, "cmtTarget"));
		BigDecimal score = num(p, "cmtScore");
		if (score.compareTo(BigDecimal.ONE) < 0 || score.compareTo(new BigDecimal(5)) > 0) {
			throw new Fail("请为商家打分");
		}
		if (str(p, "cmtContent").trim().isEmpty()) {
			throw new Fail("评论内容不能为空");
		}
		if (!str(p, "replyCmtId").isEmpty() && find(str(p, "replyCmtId")) == null) {
			throw new Fail("回复的评论不存在");
		}
		JsonObject r = new JsonObject();
		r.addProperty("cmtId", next("CMT"));
		r.addProperty("cmtType", str(p, "cmtType").isEmpty() ? "1" : str(p, "cmtType"));
		r.addProperty("cmtTarget", str(p, "cmtTarget"));
		r.addProperty("cmtContent", str(p, "cmtContent"));
		r.addProperty("cmtUserId", str(u, "uid"));
		r.addProperty("cmtUserName", str(p, "cmtUserName"));
		r.addProperty("cmtUserTel", str(p, "cmtUserTel"));
		r.addProperty("replyCmtId", str(p, "replyCmtId"));
		r.addProperty("cmtDt", time(new Date()));
		r.add("cmtScore", money(score));
		reviews.add(0, r);
		return succ("评论成功");
	}

	// ---------- 收藏 ----------

	static List<String> favList(String owner) {
		List<String> l = favs.get(owner);
		if (l == null) {
			l = new ArrayList<String>();
			favs.put(owner, l);
		}
		return l;
	}

	/**
	 * otos_prod_favorite_list：收藏的菜品，最新的在前
	 */
	static JsonObject favoriteList(JsonObject p) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (String prodId : favList(owner(p))) {
			JsonObject prod = prods.get(prodId);
			JsonObject m = merchants.get(str(prod, "merId"));
			JsonObject o = new JsonObject();
			o.addProperty("prodId", prodId);
			o.addProperty("prodName", str(prod, "prodName"));
			o.addProperty("prodTypeName", str(prod, "prodTypeName"));
			o.addProperty("prodLogoImg", str(prod, "prodImg"));
			o.addProperty("shopId", str(m, "merId"));
			o.addProperty("shopName", str(m, "merName"));
			o.add("curMny", money(Carts.price(first(prod))));
			o.addProperty("monSaleNum", integer(prod, "monSaleNum", 0));
			items.add(o);
		}
		return page(items, p);
	}

	/**
	 * otos_prod_favorite_collect：prodCancleCollect "1" 收藏，"2" 取消
	 */
	static JsonObject favoriteCollect(JsonObject p) {
		String prodId = str(p, "prodId");
		if (!prods.containsKey(prodId)) {
			throw new Fail("菜品不存在");
		}
		List<String> l = favList(owner(p));
		String flag = str(p, "prodCancleCollect");
		if ("1".equals(flag)) {
			l.remove(prodId);
			l.add(0, prodId);
			return succ("收藏成功");
		} else if ("2".equals(flag)) {
			l.remove(prodId);
			return succ("取消收藏成功");
		}
		throw new Fail("不支持的操作");
	}

	// ---------- 菜品 ----------

	/**
	 * otos_mer_prod_type_list：分类和各分类在本餐车里的份数
	 */
	static JsonObject prodTypes(JsonObject p) {
		JsonObject m = merchant(str(p, "merId"));
		String owner = owner(p);
		JsonArray arr = new JsonArray();
		int total = 0;
		for (JsonElement t : list(m, "prodTypes")) {
			JsonObject type = t.getAsJsonObject();
			int n = 0;
			for (JsonElement pe : list(type, "prods")) {
				for (JsonElement se : list(pe.getAsJsonObject(), "stds")) {
					n += Carts.count(owner, str(m, "merId"), str(se.getAsJsonObject(), "stdId"));
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("prodTypeId", str(type, "prodTypeId"));
			o.addProperty("prodTypeName", str(type, "prodTypeName"));
			o.addProperty("chatNum", n);
			arr.add(o);
			total += n;
		}
		JsonObject r = new JsonObject();
		r.addProperty("totalResults", arr.size());
		r.add("list", arr);
		r.addProperty("merNotice", str(m, "merNotice"));
		r.addProperty("chatTotalNum", total);
		r.add("deliMny", money(num(m, "deliMny")));
		r.add("packMny", money(num(m, "packMny")));
		r.add("startDeliMny", money(num(m, "startDeliMny")));
		return r;
	}

	/**
	 * otos_mer_prod_list：某分类（空为全部）的菜品，分页
	 */
	static JsonObject prodList(JsonObject p) {
		JsonObject m = merchant(str(p, "merId"));
		String owner = owner(p);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject prod : prods.values()) {
			if (str(prod, "merId").equals(str(m, "merId")) && match(str(p, "prodTypeId"), str(prod, "prodTypeId"))) {
				JsonObject o = prodBase(prod, owner);
				o.addProperty("monSaleNum", integer(prod, "monSaleNum", 0));
				o.addProperty("merRcmStatus", str(prod, "merRcmStatus"));
				o.addProperty("newStatus", str(prod, "newStatus"));
				o.addProperty("prodMakeTime", integer(prod, "prodMakeTime", 0));
				items.add(o);
			}
		}
		return page(items, p);
	}

	/**
	 * otos_prod_dtl
	 */
	static JsonObject prodDtl(JsonObject p) {
		JsonObject prod = prods.get(str(p, "prodId"));
		if (prod == null) {
			throw new Fail("菜品不存在");
		}
		JsonObject m = merchants.get(str(prod, "merId"));
		JsonObject o = prodBase(prod, owner(p));
		o.addProperty("prodDesc", str(prod, "prodDesc"));
		o.addProperty("prodHeadImgs", str(prod, "prodImg"));
		o.addProperty("prodDtlImgs", str(prod, "prodDtlImgs"));
		o.addProperty("actMny", 0);
		o.addProperty("merName", str(m, "merName"));
		o.addProperty("merOpenSts", str(m, "merOpenSts"));
		o.addProperty("prodMakeTime", str(prod, "prodMakeTime"));
		return o;
	}

	/**
	 * 列表和详情共有的部分：价钱取第一个规格，库存是各规格之和
	 */
	static JsonObject prodBase(JsonObject prod, String owner) {
		JsonObject o = new JsonObject();
		o.addProperty("prodId", str(prod, "prodId"));
		o.addProperty("prodName", str(prod, "prodName"));
		o.addProperty("prodImg", str(prod, "prodImg"));
		JsonObject std0 = first(prod);
		o.add("orgMny", money(num(std0, "stdOrgMny")));
		o.add("curMny", money(num(std0, "stdCurMny")));
		o.add("prefMny", money(num(std0, "prefMny")));
		o.addProperty("collectFlag", favList(owner).contains(str(prod, "prodId")) ? "1" : "0");
		int store = 0;
		JsonArray arr = new JsonArray();
		for (JsonElement se : list(prod, "stds")) {
			JsonObject std = se.getAsJsonObject();
			store += integer(std, "stdStoreNum", 0);
			JsonObject s = new JsonObject();
			s.addProperty("stdId", str(std, "stdId"));
			s.addProperty("stdName", str(std, "stdName"));
			s.add("stdOrgMny", money(num(std, "stdOrgMny")));
			s.add("stdCurMny", money(num(std, "stdCurMny")));
			s.add("acMny", money(num(std, "stdCurMny")));
			s.add("prefMny", money(num(std, "prefMny")));
			s.addProperty("stdStoreNum", integer(std, "stdStoreNum", 0));
			s.addProperty("actMny", 0);
			s.addProperty("actStoreNum", 0);
			s.addProperty("actLimitNum", 0);
			s.addProperty("chatTotalNum", Carts.count(owner, str(prod, "merId"), str(std, "stdId")));
			s.addProperty("stdMakeTime", integer(prod, "prodMakeTime", 0));
			arr.add(s);
		}
		o.addProperty("storeNum", store);
		o.add("prodStd", arr);
		return o;
	}

	static JsonObject first(JsonObject prod) {
		return list(prod, "stds").get(0).getAsJsonObject();
	}
}
