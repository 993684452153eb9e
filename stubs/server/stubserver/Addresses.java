// 替身后端（代替应用的真实后端）：收货地址的接口，每个用户有且只有一个默认地址。
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.*;

public class Addresses {

	// 用户 -> 地址，新加的在前
	static Map<String, List<JsonObject>> byUser = new LinkedHashMap<String, List<JsonObject>>();

	static void load() {
		for (JsonElement e : list(seed, "addresses")) {
			JsonObject a = e.getAsJsonObject();
			a.addProperty("deliAddr", full(a));
			of(str(a, "uid")).add(a);
		}
		for (String uid : byUser.keySet()) {
			keepOneDefault(uid, null);
		}
	}

	static List<JsonObject> of(String uid) {
		List<JsonObject> l = byUser.get(uid);
		if (l == null) {
			l = new ArrayList<JsonObject>();
			byUser.put(uid, l);
		}
		return l;
	}

	static JsonObject find(String deliId) {
		for (List<JsonObject> l : byUser.values()) {
			for (JsonObject a : l) {
				if (str(a, "deliId").equals(deliId)) {
					return a;
				}
			}
		}
		return null;
	}

	/**
	 * 列表上显示的完整地址：区域 + 详细地址 + 门牌
	 */
	static String full(JsonObject a) {
		return str(a, "deliAreaAddr") + str(a, "deliDtlAddr") + str(a, "deliHomeAddr");
	}

	/**
	 * chosen 不为 null 时它成为默认地址；否则保留原来的默认，没有时第一条成为默认
	 */
	static void keepOneDefault(String uid, JsonObject chosen) {
		List<JsonObject> l = of(uid);
		JsonObject def = chosen;
		for (JsonObject a : l) {
			if (def == null && "1".equals(str(a, "defaultDeli"))) {
				def = a;
			}
		}
		if (def == null && !l.isEmpty()) {
			def = l.get(0);
		}
		for (JsonObject a : l) {
			a.addProperty("defaultDeli", a == def ? "1" : "0");
		}
	}

	static JsonObject json(JsonObject a) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "deliId", "deliName", "deliTel", "deliAreaAddr", "deliDtlAddr", "deliHomeAddr",
				"deliZcdAddr", "deliAddr", "defaultDeli" }) {
			o.addProperty(k, str(a, k));
		}
		return o;
	}

	/**
	 * otos_deli_addr_list：默认地址在前
	 */
	static JsonObject addrList(JsonObject p) {
		JsonObject u = user(p);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject a : of(str(u, "uid"))) {
			if ("1".equals(str(a, "defaultDeli"))) {
				items.add(0, json(a));
			} else {
				items.add(json(a));
			}
		}
		return page(items, p);
	}

	/**
	 * otos_deli_addr_mgr：oper "1" 新增、"2" 修改、"3" 删除
	 */
	static JsonObject mgr(JsonObject p) {
		String oper = str(p, "oper");
		if ("3".equals(oper)) {
			JsonObject a = find(str(p, "deliId"));
			if (a == null || (!str(p, "userId").isEmpty() && !str(p, "userId").equals(str(a, "uid")))) {
				throw new Fail("地址不存在");
			}
			of(str(a, "uid")).remove(a);
			keepOneDefault(str(a, "uid"), null);
			return succ("删除成功");
		}
		JsonObject u = user(p);
		if (str(p, "deliName").trim().isEmpty()) {
			throw new Fail("请输入联系人");
		}
		if (str(p, "deliTel").trim().isEmpty()) {
			throw new Fail("请输入电话号码");
		}
		if (str(p, "deliDtlAddr").trim().isEmpty()) {
			throw new Fail("请输入详细地址");
		}
		JsonObject a;
		if ("1".equals(oper)) {
			a = new JsonObject();
			a.addProperty("deliId", next("A"));
			a.addProperty("uid", str(u, "uid"));
			a.addProperty("defaultDeli", "0");
			of(str(u, "uid")).add(0, a);
		} else if ("2".equals(oper)) {
			a = find(str(p, "deliId"));
			if (a == null || !str(a, "uid").equals(str(u, "uid"))) {
				throw new Fail("地址不存在");
			}
		} else {
			throw new Fail("不支持的操作");
		}
		for (String k : new String[] { "deliName", "deliTel", "deliAreaAddr", "deliDtlAddr", "deliHomeAddr" }) {
			a.addProperty(k, str(p, k).trim());
		}
		if (!str(p, "deliZcdAddr").isEmpty() || !a.has("deliZcdAddr")) {
			a.addProperty("deliZcdAddr", str(p, "deliZcdAddr"));
		}
		a.addProperty("deliAddr", full(a));
		if ("1".equals(str(p, "defaultDeli"))) {
			keepOneDefault(str(u, "uid"), a);
		} else if ("1".equals(str(a, "defaultDeli")) && of(str(u, "uid")).size() > 1) {
			// 取消了默认：由另一条地址接替
			for (JsonObject b : of(str(u, "uid"))) {
				if (b != a) {
					keepOneDefault(str(u, "uid"), b);
					break;
				}
			}
		} else {
			keepOneDefault(str(u, "uid"), null);
		}
		return succ("1".equals(oper) ? "添加成功" : "修改成功");
	}

	/**
	 * otos_deli_default_addr_dtl：没有地址时 result 为空
	 */
	static JsonObject defaultAddr(JsonObject p) {
		JsonObject u = user(p);
		for (JsonObject a : of(str(u, "uid"))) {
			if ("1".equals(str(a, "defaultDeli"))) {
				return json(a);
			}
		}
		return null;
	}
}
