// 替身后端（代替应用的真实后端）：结算优惠、下单、支付、订单列表和详情、取消、删除、配送员位置的接口。
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static stubserver.Store.*;

public class Orders {

	// 订单，最新的在前。orderType：1 待付款 2 待接单 3 制作中 4 配送中 5 处理中 6 已失效 7 交易完毕 8 交易关闭 9 退款中 10 退款完毕
	static List<JsonObject> orders = new ArrayList<JsonObject>();

	// 未付款订单的付款期限（分钟）、配送员从站点到送达的用时（分钟）
	static final int PAY_MINUTES = 15;
	static final int DELIVER_MINUTES = 30;

	static void load() {
		Date now = new Date();
		for (JsonElement e : list(seed, "orders")) {
			JsonObject s = e.getAsJsonObject();
			JsonObject u = users.get(str(s, "uid"));
			JsonObject m = merchants.get(str(s, "merId"));
			Map<String, Integer> lines = new LinkedHashMap<String, Integer>();
			for (JsonElement l : list(s, "lines")) {
				lines.put(str(l.getAsJsonObject(), "stdId"), integer(l.getAsJsonObject(), "num", 1));
			}
			Date date = minutes(now, -integer(s, "minutesAgo", 60));
			JsonObject o = build(u, m, lines, null, date);
			if (s.has("payMinutes")) {
				o.addProperty("lastPayDt", time(minutes(date, integer(s, "payMinutes", PAY_MINUTES))));
			}
			JsonObject a = Addresses.find(str(s, "addressId"));
			o.addProperty("contactUser", str(a, "deliName"));
			o.addProperty("contactTel", str(a, "deliTel"));
			o.addProperty("deliAddr", str(a, "deliAddr"));
			o.addProperty("deliZcdAddr", str(a, "deliZcdAddr"));
			o.addProperty("deliTime", str(s, "deliTime"));
			o.addProperty("orderDesc", str(s, "orderDesc"));
			// 种子里没有支付方式的订单，列表里也不带 payType
			if (s.has("payType")) {
				o.addProperty("payType", str(s, "payType"));
			}
			o.addProperty("deliNum", str(s, "deliNum"));
			o.addProperty("closeReason", str(s, "closeReason"));
			// 依次经过的各个时刻
			int type = integer(s, "orderType", 1);
			if (type != 1 && type != 6 && "1".equals(str(s, "payType"))) {
				o.addProperty("payDate", time(minutes(date, 1)));
			}
			if (type == 3 || type == 4 || type == 7) {
				o.addProperty("makeDate", time(minutes(date, 3)));
			}
			if (type == 4) {
				o.addProperty("deliDate", time(minutes(now, -integer(s, "deliMinutesAgo", 5))));
			} else if (type == 7) {
				o.addProperty("deliDate", time(minutes(date, 15)));
				o.addProperty("signDate", time(minutes(date, 40)));
			}
			if (type == 9 || type == 10) {
				o.add("refundUserMny", o.get("payMny"));
			}
			o.addProperty("orderType", type);
			orders.add(o);
		}
		sort();
	}

	static void sort() {
		java.util.Collections.sort(orders, new java.util.Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return str(b, "orderDate").compareTo(str(a, "orderDate"));
			}
		});
	}

	/**
	 * 按餐车算出一张订单（还没有收货信息）
	 */
	static JsonObject build(JsonObject u, JsonObject m, Map<String, Integer> lines, JsonObject coupon, Date date) {
		Carts.Totals t = Carts.totals(m, lines);
		BigDecimal cut = coupon == null ? BigDecimal.ZERO : Coupons.discount(coupon, lines);
		JsonObject o = new JsonObject();
		o.addProperty("orderId", "DD" + new SimpleDateFormat("yyyyMMddHHmmss").format(date) + next(""));
		o.addProperty("uid", str(u, "uid"));
		o.addProperty("merId", str(m, "merId"));
		o.addProperty("merName", str(m, "merName"));
		int flow = integer(m, "flowSeq", 0) + 1;
		m.addProperty("flowSeq", flow);
		o.addProperty("merFlowId", String.format("%04d", flow));
		JsonArray arr = new JsonArray();
		for (Map.Entry<String, Integer> e : lines.entrySet()) {
			JsonObject std = stds.get(e.getKey());
			JsonObject prod = prods.get(str(std, "prodId"));
			JsonObject l = new JsonObject();
			l.addProperty("stdId", e.getKey());
			l.addProperty("prodId", str(prod, "prodId"));
			l.addProperty("prodName", str(prod, "prodName"));
			l.addProperty("stdName", str(std, "stdName"));
			l.addProperty("num", e.getValue());
			l.add("price", money(Carts.price(std)));
			l.add("orgPrice", money(num(std, "stdOrgMny")));
			arr.add(l);
		}
		o.add("lines", arr);
		o.add("orgMny", money(t.org));
		o.add("packMny", money(t.pack));
		o.add("deliMny", money(t.deli));
		o.add("couponMny", money(cut));
		o.add("preferMny", money(t.offer.add(cut)));
		String info = t.offerInfo;
		if (coupon != null) {
			info = (info.isEmpty() ? "" : info + ",") + "吃货券" + str(Coupons.batches.get(str(coupon, "batchNum")), "paramDesc");
		}
		o.addProperty("preferInfo", info);
		o.add("payMny", money(t.pay().subtract(cut).max(BigDecimal.ZERO)));
		o.addProperty("refundUserMny", 0);
		o.addProperty("couponCode", coupon == null ? "" : str(coupon, "code"));
		o.addProperty("orderType", 1);
		o.addProperty("orderDate", time(date));
		o.addProperty("lastPayDt", time(minutes(date, PAY_MINUTES)));
		for (String k : new String[] { "payDate", "makeDate", "deliDate", "signDate", "closeReason", "deliNum",
				"contactUser", "contactTel", "deliAddr", "deliZcdAddr", "deliTime", "orderDesc", "invoiceCo" }) {
			o.addProperty(k, "");
		}
		o.addProperty("needInvoice", "0");
		o.addProperty("integral", 0);
		o.addProperty("deleted", false);
		return o;
	}

	/**
	 * 过了付款期限的待付款订单变成已失效
	 */
	static void refresh(JsonObject o) {
		if (integer(o, "orderType", 1) == 1 && time(new Date()).compareTo(str(o, "lastPayDt")) > 0) {
			close(o, 6, "超时未支付");
		}
	}

	/**
	 * 关单：退回库存、吃货券和积分
	 */
	static void close(JsonObject o, int type, String reason) {
		for (JsonElement e : list(o, "lines")) {
			JsonObject l = e.getAsJsonObject();
			JsonObject std = stds.get(str(l, "stdId"));
			JsonObject prod = prods.get(str(l, "prodId"));
			if (o.has("stockTaken")) {
				std.addProperty("stdStoreNum", integer(std, "stdStoreNum", 0) + integer(l, "num", 0));
				prod.addProperty("monSaleNum", Math.max(0, integer(prod, "monSaleNum", 0) - integer(l, "num", 0)));
			}
		}
		o.remove("stockTaken");
		JsonObject c = Coupons.find(str(o, "uid"), str(o, "couponCode"));
		if (c != null) {
			c.addProperty("used", false);
		}
		JsonObject u = users.get(str(o, "uid"));
		u.addProperty("integral", String.valueOf(integer(u, "integral", 0) - integer(o, "integral", 0)));
		o.addProperty("integral", 0);
		o.addProperty("orderType", type);
		o.addProperty("closeReason", reason);
	}

	static JsonObject own(JsonObject u, String orderId) {
		for (JsonObject o : orders) {
			if (str(o, "orderId").equals(orderId) && str(o, "uid").equals(str(u, "uid"))) {
				refresh(o);
				return o;
			}
		}
		throw new Fail("订单不存在");
	}

	static int countFor(String merId) {
		int n = 0;
		for (JsonObject o : orders) {
			if (str(o, "merId").equals(merId)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * 旧的订单状态码 orderStatus 和商户监单状态 bussStatus
	 */
	static String[] status(int type) {
		switch (type) {
		case 1: return new String[] { "1", "0" };
		case 2: return new String[] { "2", "1" };
		case 3: return new String[] { "2", "2" };
		case 4: return new String[] { "2", "3" };
		case 5: return new String[] { "5", "1" };
		case 6: return new String[] { "1A", "0" };
		case 7: return new String[] { "3", "4" };
		case 8: return new String[] { "4", "5" };
		case 9: return new String[] { "6", "5" };
		default: return new String[] { "7", "5" };
		}
	}

	static JsonObject item(JsonObject o) {
		JsonObject r = new JsonObject();
		for (String k : new String[] { "orderId", "merName", "merId", "orderDate", "payType", "payDate", "merFlowId" }) {
			if (o.has(k)) {
				r.addProperty(k, str(o, k));
			}
		}
		int type = integer(o, "orderType", 1);
		r.addProperty("orderStatus", status(type)[0]);
		r.addProperty("bussStatus", status(type)[1]);
		r.add("payMny", o.get("payMny"));
		r.add("refundUserMny", o.get("refundUserMny"));
		r.addProperty("orderType", type);
		return r;
	}

	static JsonObject listOf(JsonObject p, List<Integer> types) {
		JsonObject u = user(p);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject o : orders) {
			if (str(o, "uid").equals(str(u, "uid")) && !o.get("deleted").getAsBoolean()) {
				refresh(o);
				if (types.contains(integer(o, "orderType", 1))) {
					items.add(item(o));
				}
			}
		}
		return page(items, p);
	}

	// ---------- 结算 ----------

	/**
	 * otos_order_pref_info：这份菜单的满减优惠和能用的吃货券（减得多的在前，各带用了它的应付金额）
	 */
	static JsonObject prefInfo(JsonObject p) {
		JsonObject u = user(p);
		JsonObject m = merchant(str(p, "merId"));
		Map<String, Integer> lines = new LinkedHashMap<String, Integer>();
		for (JsonElement e : list(p, "prodList")) {
			JsonObject it = e.getAsJsonObject();
			JsonObject std = stds.get(str(it, "stdId"));
			if (std == null || !str(prods.get(str(std, "prodId")), "merId").equals(str(m, "merId"))) {
				throw new Fail("菜品不存在");
			}
			int n = integer(it, "prodNum", 0);
			if (n > 0) {
				lines.put(str(it, "stdId"), n);
			}
		}
		if (list(p, "prodList").size() == 0) {
			lines = Carts.lines("U" + str(u, "uid"), str(m, "merId"));
		}
		if (lines.isEmpty()) {
			throw new Fail("餐车是空的");
		}
		Carts.Totals t = Carts.totals(m, lines);
		JsonArray arr = new JsonArray();
		BigDecimal best = BigDecimal.ZERO;
		String info = t.offerInfo;
		for (JsonObject c : Coupons.usable(str(u, "uid"), lines)) {
			BigDecimal cut = Coupons.discount(c, lines);
			JsonObject o = Coupons.json(c);
			o.add("payMny", money(t.pay().subtract(cut).max(BigDecimal.ZERO)));
			if (arr.size() == 0) {
				best = cut;
				info = (info.isEmpty() ? "" : info + ",") + "吃货券" + str(o, "paramDesc");
			}
			arr.add(o);
		}
		JsonObject r = new JsonObject();
		r.add("orgMny", money(t.org));
		r.add("packMny", money(t.pack));
		r.add("deliMny", money(t.deli));
		r.addProperty("preferInfo", info);
		r.add("preferMny", money(t.offer.add(best)));
		r.add("payMny", money(t.pay().subtract(best).max(BigDecimal.ZERO)));
		r.add("noUseCouponPayMny", money(t.pay()));
		r.add("couponInfoList", arr);
		return r;
	}

	/**
	 * otos_order_create：按服务端的餐车重算金额、检查吃货券，记下订单，清空该商家的餐车
	 */
	static JsonObject create(JsonObject p) {
		JsonObject u = user(p);
		JsonObject m = merchant(str(p, "merId"));
		if ("0".equals(str(m, "merOpenSts")) || "3".equals(str(m, "merOpenSts"))) {
			throw new Fail("商家已打烊，暂不接受下单");
		}
		String payType = str(p, "payType");
		if ("1".equals(payType)) {
			if (integer(m, "onLineSupt", 0) != 1) {
				throw new Fail("该店铺暂不支持在线支付");
			}
		} else if ("2".equals(payType)) {
			if (integer(m, "offLineSupt", 0) != 1) {
				throw new Fail("该店铺暂不支持货到付款");
			}
		} else {
			throw new Fail("请选择支付方式");
		}
		String owner = "U" + str(u, "uid");
		Map<String, Integer> lines = new LinkedHashMap<String, Integer>(Carts.lines(owner, str(m, "merId")));
		if (lines.isEmpty()) {
			throw new Fail("餐车是空的");
		}
		for (Map.Entry<String, Integer> e : lines.entrySet()) {
			JsonObject std = stds.get(e.getKey());
			if (e.getValue() > integer(std, "stdStoreNum", 0)) {
				throw new Fail(Carts.lineName(prods.get(str(std, "prodId")), std) + "库存不足");
			}
		}
		if (Carts.totals(m, lines).org.compareTo(num(m, "startDeliMny")) < 0) {
			throw new Fail("菜品合计金额小于起送金额");
		}
		if (str(p, "deliAddr").isEmpty() || str(p, "contactTel").isEmpty()) {
			throw new Fail("请选择收货地址");
		}
		if (str(p, "deliZcdAddr").isEmpty()) {
			throw new Fail("地址信息不合法");
		}
		if (!inside(str(circles.get(str(m, "circleId")), "stationGcArea"), str(p, "deliZcdAddr"))) {
			throw new Fail("送餐地址超出配送范围");
		}
		JsonObject coupon = null;
		if ("1".equals(str(p, "useCoupon"))) {
			coupon = Coupons.find(str(u, "uid"), str(p, "code"));
			if (coupon == null || !str(coupon, "batchNum").equals(str(p, "batchId"))) {
				throw new Fail("吃货券不存在");
			}
			if (!"1".equals(Coupons.status(coupon))) {
				throw new Fail("吃货券已使用或已过期");
			}
			String cpPay = str(Coupons.batches.get(str(coupon, "batchNum")), "payType");
			if ("1".equals(cpPay) && !"1".equals(payType)) {
				throw new Fail("该吃货券只支持在线支付");
			}
			if ("2".equals(cpPay) && !"2".equals(payType)) {
				throw new Fail("该吃货券只支持货到付款");
			}
			if (Coupons.discount(coupon, lines).signum() <= 0) {
				throw new Fail("该吃货券不能用于本单");
			}
		}
		JsonObject o = build(u, m, lines, coupon, new Date());
		for (String k : new String[] { "contactUser", "contactTel", "deliAddr", "deliZcdAddr", "orderDesc", "invoiceCo",
				"payType" }) {
			o.addProperty(k, str(p, k));
		}
		o.addProperty("deliTime", str(p, "realDeliTime").isEmpty() ? str(p, "deliTime") : str(p, "realDeliTime"));
		o.addProperty("needInvoice", "1".equals(str(p, "needInvoice")) ? "1" : "0");
		for (Map.Entry<String, Integer> e : lines.entrySet()) {
			JsonObject std = stds.get(e.getKey());
			JsonObject prod = prods.get(str(std, "prodId"));
			std.addProperty("stdStoreNum", integer(std, "stdStoreNum", 0) - e.getValue());
			prod.addProperty("monSaleNum", integer(prod, "monSaleNum", 0) + e.getValue());
		}
		o.addProperty("stockTaken", true);
		if (coupon != null) {
			coupon.addProperty("used", true);
		}
		Carts.of(owner).remove(str(m, "merId"));
		orders.add(0, o);
		JsonObject r = new JsonObject();
		r.addProperty("orderId", str(o, "orderId"));
		r.addProperty("merFlow", str(o, "merFlowId"));
		r.addProperty("lastPayDt", str(o, "lastPayDt"));
		for (String k : new String[] { "deliMny", "orgMny", "packMny", "payMny", "preferMny" }) {
			r.add(k, o.get(k));
		}
		r.addProperty("preferInfo", str(o, "preferInfo"));
		r.addProperty("succMsg", "下单成功");
		return r;
	}

	/**
	 * 点（"lng,lat"）是否在区域（"lng,lat;lng,lat;…"）里，射线法
	 */
	static boolean inside(String area, String point) {
		String[] pt = point.split(",");
		double x = Double.parseDouble(pt[0].trim());
		double y = Double.parseDouble(pt[1].trim());
		String[] vs = area.trim().split(";");
		boolean in = false;
		for (int i = 0, j = vs.length - 1; i < vs.length; j = i++) {
			String[] a = vs[i].split(",");
			String[] b = vs[j].split(",");
			double xi = Double.parseDouble(a[0].trim()), yi = Double.parseDouble(a[1].trim());
			double xj = Double.parseDouble(b[0].trim()), yj = Double.parseDouble(b[1].trim());
			if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
				in = !in;
			}
		}
		return in;
	}

	static List<JsonObject> payable(JsonObject p, String payType) {
		JsonObject u = user(p);
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : list(p, "orderList")) {
			JsonObject o = own(u, str(e.getAsJsonObject(), "orderId"));
			if (integer(o, "orderType", 1) != 1) {
				throw new Fail("订单" + str(o, "orderId") + "状态已变化，请刷新");
			}
			if (!payType.equals(str(o, "payType"))) {
				throw new Fail("1".equals(payType) ? "货到付款订单无需在线支付" : "该订单不是货到付款订单");
			}
			l.add(o);
		}
		if (l.isEmpty()) {
			throw new Fail("订单列表为空");
		}
		return l;
	}

	/**
	 * otos_order_offline_pay：货到付款的订单确认下单，交给商家接单，并记积分
	 */
	static JsonObject offlinePay(JsonObject p) {
		for (JsonObject o : payable(p, "2")) {
			JsonObject u = users.get(str(o, "uid"));
			int points = num(o, "payMny").intValue();
			u.addProperty("integral", String.valueOf(integer(u, "integral", 0) + points));
			o.addProperty("integral", points);
			o.addProperty("orderType", 2);
		}
		return succ("下单成功，请等待商家接单");
	}

	/**
	 * otos_order_alipay_way_pay、otos_order_alipay_pay：替身的支付页（它回答未支付）和交给支付宝客户端的订单信息
	 */
	static JsonObject aliPay(JsonObject p) {
		List<JsonObject> l = payable(p, "1");
		BigDecimal total = BigDecimal.ZERO;
		List<String> ids = new ArrayList<String>();
		for (JsonObject o : l) {
			total = total.add(num(o, "payMny"));
			ids.add(str(o, "orderId"));
		}
		String idStr = String.join(",", ids);
		String fee = money(total).toString();
		JsonObject r = new JsonObject();
		r.addProperty("payUrl", "http://m.shop.example/pay/alipay?orderIds=" + idStr + "&total=" + fee);
		r.addProperty("callbackUrl", "http://m.shop.example/pay/return");
		// The order string carries no sign or sign_type field, unlike an order string for the
		// Alipay mobile SDK, where the server signs the parameters and appends both fields, so
		// nothing here is checked by Alipay.
		r.addProperty("payInfo", "partner=\"2088000000000000\"&out_trade_no=\"" + idStr + "\"&subject=\""
				+ str(l.get(0), "merName") + "\"&total_fee=\"" + fee + "\"&notify_url=\"http://m.shop.example/pay/notify\"");
		return r;
	}

	/**
	 * otos_order_wxpay_pay：微信支付参数（PayUtil 读的字段）
	 */
	static JsonObject wxPay(JsonObject p) {
		List<JsonObject> l = payable(p, "1");
		StringBuilder ids = new StringBuilder();
		for (JsonObject o : l) {
			ids.append(str(o, "orderId"));
		}
		JsonObject r = new JsonObject();
		r.addProperty("appid", "wx0000000000000000");
		r.addProperty("partnerid", "1900000109");
		// The prepayid is cut from an MD5 of the joined order ids. With WeChat Pay, the prepay id
		// is issued by WeChat's unified order call. The same order ids therefore always give the
		// same prepayid here.
		r.addProperty("prepayid", "wx" + md5(ids.toString()).substring(0, 24));
		r.addProperty("packageValue", "Sign=WXPay");
		r.addProperty("noncestr", md5(ids.toString() + new Random().nextLong()).substring(0, 16));
		r.addProperty("timestamp", String.valueOf(new Date().getTime() / 1000));
		// The sign is the uppercased MD5 of the six fields joined in key order, with no merchant
		// API key appended. WeChat Pay's MD5 signing appends "&key=" and the merchant key before
		// hashing, so this sign would not pass WeChat's check.
		r.addProperty("sign", md5("appid=" + str(r, "appid") + "&noncestr=" + str(r, "noncestr") + "&package="
				+ str(r, "packageValue") + "&partnerid=" + str(r, "partnerid") + "&prepayid=" + str(r, "prepayid")
				+ "&timestamp=" + str(r, "timestamp")).toUpperCase());
		return r;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// ---------- 订单 ----------

	/**
	 * otos_user_order_list_new：searchText "1" 进行中，"2" 已完成，"3" 退款
	 */
	static JsonObject listNew(JsonObject p) {
		String s = str(p, "searchText");
		if ("2".equals(s)) {
			return listOf(p, Arrays.asList(6, 7, 8));
		} else if ("3".equals(s)) {
			return listOf(p, Arrays.asList(9, 10));
		}
		return listOf(p, Arrays.asList(1, 2, 3, 4, 5));
	}

	/**
	 * otos_user_order_list：旧订单页的 oprType，"1" 待付款（含已失效）"2" 待接单 "3" 制作和配送中 "4" 处理中 "5" 历史 "6" 退款
	 */
	static JsonObject listOld(JsonObject p) {
		switch (str(p, "oprType")) {
		case "1": return listOf(p, Arrays.asList(1, 6));
		case "2": return listOf(p, Arrays.asList(2));
		case "3": return listOf(p, Arrays.asList(3, 4));
		case "4": return listOf(p, Arrays.asList(5, 9));
		case "5": return listOf(p, Arrays.asList(7, 8));
		case "6": return listOf(p, Arrays.asList(9, 10));
		default: throw new Fail("不支持的类型");
		}
	}

	/**
	 * otos_user_order_cnt：oprType "1" 未完成的订单数
	 */
	static JsonObject count(JsonObject p) {
		if (!"1".equals(str(p, "oprType"))) {
			throw new Fail("不支持的类型");
		}
		JsonObject r = listOf(p, Arrays.asList(1, 2, 3, 4, 5));
		r.remove("list");
		return r;
	}

	/**
	 * otos_user_order_dtl
	 */
	static JsonObject detail(JsonObject p) {
		JsonObject o = own(user(p), str(p, "orderId"));
		int type = integer(o, "orderType", 1);
		JsonObject r = new JsonObject();
		for (String k : new String[] { "orderId", "merFlowId", "orderDate", "payDate", "makeDate", "deliDate",
				"signDate", "merId", "merName", "deliAddr", "contactUser", "contactTel", "preferInfo", "orderDesc",
				"needInvoice", "invoiceCo", "closeReason", "payType", "deliTime", "deliZcdAddr" }) {
			r.addProperty(k, str(o, k));
		}
		for (String k : new String[] { "orgMny", "payMny", "deliMny", "packMny", "preferMny", "couponMny" }) {
			r.add(k, o.get(k));
		}
		r.addProperty("orderStatus", status(type)[0]);
		r.addProperty("bussStatus", status(type)[1]);
		r.addProperty("integralMny", "0");
		r.addProperty("stationZcd", str(circles.get(str(merchants.get(str(o, "merId")), "circleId")), "stationZcd"));
		r.addProperty("deliNum", str(o, "deliNum"));
		JsonObject courier = courier(str(o, "deliNum"));
		r.addProperty("deliContact", type == 4 && courier != null ? str(courier, "tel") : "");
		r.addProperty("deliZcd", position(o));
		JsonArray arr = new JsonArray();
		for (JsonElement e : list(o, "lines")) {
			JsonObject l = e.getAsJsonObject();
			JsonObject x = new JsonObject();
			x.addProperty("prodId", str(l, "prodId"));
			x.addProperty("prodName", str(l, "prodName"));
			x.addProperty("prodNum", str(l, "num"));
			x.addProperty("prodGage", str(l, "stdName"));
			x.addProperty("prodMny", str(l, "orgPrice"));
			x.addProperty("prodPreferMny", str(l, "price"));
			arr.add(x);
		}
		r.add("prodList", arr);
		return r;
	}

	static JsonObject courier(String deliNum) {
		for (JsonElement e : list(seed, "couriers")) {
			if (str(e.getAsJsonObject(), "deliNum").equals(deliNum)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * 配送员的位置 "lng,lat"：配送中按出发后的时间从站点走向收货地址，其余时候在站点
	 */
	static String position(JsonObject o) {
		String station = str(circles.get(str(merchants.get(str(o, "merId")), "circleId")), "stationZcd");
		if (integer(o, "orderType", 1) != 4 || str(o, "deliZcdAddr").isEmpty()) {
			return station;
		}
		double f = (new Date().getTime() - parse(str(o, "deliDate")).getTime()) / 60000.0 / DELIVER_MINUTES;
		f = Math.max(0, Math.min(1, f));
		String[] a = station.split(",");
		String[] b = str(o, "deliZcdAddr").split(",");
		double lng = Double.parseDouble(a[0]) + (Double.parseDouble(b[0]) - Double.parseDouble(a[0])) * f;
		double lat = Double.parseDouble(a[1]) + (Double.parseDouble(b[1]) - Double.parseDouble(a[1])) * f;
		return new BigDecimal(lng).setScale(6, RoundingMode.HALF_UP).toPlainString() + ","
				+ new BigDecimal(lat).setScale(6, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * otos_deli_zcd：配送员（deliId）当前的位置
	 */
	static JsonObject zcd(JsonObject p) {
		JsonObject c = courier(str(p, "deliId"));
		if (c == null) {
			throw new Fail("配送员不存在");
		}
		String pos = str(circles.get(str(c, "circleId")), "stationZcd");
		for (JsonObject o : orders) {
			if (str(o, "deliNum").equals(str(c, "deliNum")) && integer(o, "orderType", 1) == 4) {
				pos = position(o);
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("deliZcd", pos);
		return r;
	}

	/**
	 * otos_cancel_reason_list
	 */
	static JsonObject reasons(JsonObject p) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement e : list(seed, "cancelReasons")) {
			items.add(e.getAsJsonObject());
		}
		return page(items, p);
	}

	/**
	 * otos_user_order_cancel：待付款的失效；已在线付款、商家未接单的转退款；货到付款、未接单的关闭；已在制作或配送的不能取消
	 */
	static JsonObject cancel(JsonObject p) {
		if (!"1".equals(str(p, "oper"))) {
			throw new Fail("不支持的操作");
		}
		JsonObject o = own(user(p), str(p, "orderId"));
		String reason = str(p, "cancelReason").trim();
		if (reason.isEmpty()) {
			throw new Fail("请选择取消原因");
		}
		int type = integer(o, "orderType", 1);
		if (type == 1) {
			close(o, 6, reason);
		} else if (type == 2 && "1".equals(str(o, "payType"))) {
			close(o, 9, reason);
			o.add("refundUserMny", o.get("payMny"));
			return succ("订单已取消，退款将原路返回");
		} else if (type == 2) {
			close(o, 8, reason);
		} else if (type == 3 || type == 4) {
			throw new Fail("商家已开始制作，暂时无法取消订单");
		} else {
			throw new Fail("订单当前状态不能取消");
		}
		return succ("订单已取消");
	}

	/**
	 * otos_user_order_del：只删已失效的订单
	 */
	static JsonObject delete(JsonObject p) {
		if (!"1".equals(str(p, "oper"))) {
			throw new Fail("不支持的操作");
		}
		JsonObject o = own(user(p), str(p, "orderId"));
		if (integer(o, "orderType", 1) != 6) {
			throw new Fail("只能删除已失效的订单");
		}
		o.addProperty("deleted", true);
		return succ("订单已删除");
	}
}
