// 替身后端（代替应用的真实后端）：状态和共用的小工具。状态从 seed.json 载入，运行期间只留在内存里。
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	static final String OK = "000000";

	static File seedFile;
	static JsonObject seed;

	// 商圈、商家、菜品、规格，按 id 索引（菜品和规格对象里补上了 merId、prodTypeId、prodId 等）
	static Map<String, JsonObject> circles = new LinkedHashMap<String, JsonObject>();
	static Map<String, JsonObject> merchants = new LinkedHashMap<String, JsonObject>();
	static Map<String, JsonObject> prods = new LinkedHashMap<String, JsonObject>();
	static Map<String, JsonObject> stds = new LinkedHashMap<String, JsonObject>();
	static Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();

	static int seq = 1000;

	/**
	 * 业务错误：应答成 returnCode != "000000" 和 errorMsg
	 */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String msg) {
			super(msg);
		}
	}

	static synchronized void load() throws Exception {
		seedFile = new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
		seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("circles")) {
			circles.put(str(e.getAsJsonObject(), "circleId"), e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("merchants")) {
			JsonObject m = e.getAsJsonObject();
			merchants.put(str(m, "merId"), m);
			for (JsonElement t : m.getAsJsonArray("prodTypes")) {
				JsonObject type = t.getAsJsonObject();
				for (JsonElement pe : type.getAsJsonArray("prods")) {
					JsonObject prod = pe.getAsJsonObject();
					prod.addProperty("merId", str(m, "merId"));
					prod.addProperty("prodTypeId", str(type, "prodTypeId"));
					prod.addProperty("prodTypeName", str(type, "prodTypeName"));
					prods.put(str(prod, "prodId"), prod);
					for (JsonElement se : prod.getAsJsonArray("stds")) {
						JsonObject std = se.getAsJsonObject();
						std.addProperty("prodId", str(prod, "prodId"));
						stds.put(str(std, "stdId"), std);
					}
				}
			}
		}
		for (JsonElement e : seed.getAsJsonArray("users")) {
			users.put(str(e.getAsJsonObject(), "uid"), e.getAsJsonObject());
		}
		Merchants.load();
		Addresses.load();
		Coupons.load();
		Orders.load();
		Carts.load();
	}

	// ---------- 取值 ----------

	static String str(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static BigDecimal num(JsonObject o, String key) {
		String s = str(o, key).trim();
		return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
	}

	static int integer(JsonObject o, String key, int def) {
		String s = str(o, key).trim();
		if (s.isEmpty()) {
			return def;
		}
		try {
			return new BigDecimal(s).intValue();
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static JsonArray list(JsonObject o, String key) {
		if (o == null || !o.has(key) || !o.get(key).isJsonArray()) {
			return new JsonArray();
		}
		return o.getAsJsonArray(key);
	}

	/**
	 * 钱数：两位小数，去掉末尾的 0，如 20.00 -> 20，12.50 -> 12.5
	 */
	static JsonPrimitive money(BigDecimal v) {
		String s = v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
		return new JsonPrimitive(new BigDecimal(s));
	}

	/**
	 * 请求方：有 userId 时按用户，否则按设备码 ucode
	 */
	static String owner(JsonObject p) {
		String uid = str(p, "userId");
		if (!uid.isEmpty() && !"-1".equals(uid)) {
			return "U" + uid;
		}
		return "D" + str(p, "ucode");
	}

	/**
	 * 已登录用户，没有时报错
	 */
	static JsonObject user(JsonObject p) {
		JsonObject u = users.get(str(p, "userId"));
		if (u == null) {
			throw new Fail("请先登录");
		}
		return u;
	}

	static JsonObject merchant(String merId) {
		JsonObject m = merchants.get(merId);
		if (m == null) {
			throw new Fail("商家不存在");
		}
		return m;
	}

	/**
	 * 按 currentPage、pageSize 取一页，结果带 totalResults 和 list
	 */
	static JsonObject page(List<JsonObject> all, JsonObject p) {
		int size = integer(p, "pageSize", 10);
		if (size <= 0) {
			size = 10;
		}
		int cur = Math.max(1, integer(p, "currentPage", 1));
		JsonArray arr = new JsonArray();
		for (int i = (cur - 1) * size; i < all.size() && i < cur * size; i++) {
			arr.add(all.get(i));
		}
		JsonObject r = new JsonObject();
		r.addProperty("totalResults", all.size());
		r.add("list", arr);
		return r;
	}

	static JsonObject succ(String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("succMsg", msg);
		return r;
	}

	static String next(String prefix) {
		seq++;
		return prefix + seq;
	}

	// ---------- 时间 ----------

	static String time(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	static Date parse(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
		} catch (Exception e) {
			return new Date();
		}
	}

	static Date minutes(Date d, int n) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.MINUTE, n);
		return c.getTime();
	}

	static String base64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	static List<String> split(String s) {
		List<String> r = new ArrayList<String>();
		for (String x : s.split(",")) {
			if (!x.trim().isEmpty()) {
				r.add(x.trim());
			}
		}
		return r;
	}
}
