// 替身后端（代替应用的真实后端）：账号的表单接口（?m=mobile&c=users&a=…），验证码由它生成并经 getvcodestate 交回。
package stubserver;

import com.bradavo.cqtordermeal.util.EncryptionKey;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static stubserver.Store.*;

public class Accounts {

	// "手机号:类型" -> 验证码和发出时间；验证码 10 分钟内有效
	static Map<String, String[]> vcodes = new HashMap<String, String[]>();
	static final int VCODE_MINUTES = 10;
	// 找回密码时验证过手机号、可以重设密码的用户
	static Set<String> resetAllowed = new HashSet<String>();

	static JsonObject handle(String action, Map<String, String> f) {
		boolean userRes = "login".equals(action) || "userinfo".equals(action);
		if (action == null || !EncryptionKey.generateKey(action).equals(f.get("k"))) {
			return userRes ? userRes("非法请求", null) : result("0", "非法请求");
		}
		String tele = val(f, "tele").replace(" ", "");
		if ("getvcode".equals(action)) {
			String type = val(f, "type");
			String err = checkTele(tele, type);
			if (err != null) {
				return result("0", err);
			}
			String code = String.format("%06d", new Random().nextInt(1000000));
			vcodes.put(tele + ":" + type, new String[] { code, time(new Date()) });
			return result("1", "验证码已发送");
		} else if ("getvcodestate".equals(action)) {
			String code = code(tele, val(f, "type"));
			return code == null ? result("0", "请先获取验证码") : result("1", "验证码:" + code);
		} else if ("reg".equals(action)) {
			String err = checkTele(tele, "1");
			if (err != null) {
				return result("0", err);
			}
			if (!val(f, "vcode").equals(code(tele, "1"))) {
				return result("0", "验证码错误或已过期");
			}
			String pw = val(f, "password");
			if (pw.length() < 6 || pw.length() > 20) {
				return result("0", "密码长度必须为6-20位");
			}
			vcodes.remove(tele + ":1");
			JsonObject u = new JsonObject();
			u.addProperty("uid", next("U"));
			u.addProperty("username", "吃货" + tele.substring(tele.length() - 4));
			u.addProperty("tele", tele);
			u.addProperty("password", pw);
			u.addProperty("integral", "0");
			u.addProperty("sex", "0");
			users.put(str(u, "uid"), u);
			return result("1", "注册成功");
		} else if ("login".equals(action)) {
			JsonObject u = byTele(tele);
			if (u == null) {
				return userRes("用户不存在", null);
			}
			if (!str(u, "password").equals(val(f, "password"))) {
				return userRes("密码错误", null);
			}
			return userRes("登录成功", u);
		} else if ("userinfo".equals(action)) {
			// 客户端在表单里带上了登录用户的手机号 tel
			JsonObject u = byTele(val(f, "tel"));
			return u == null ? userRes("用户不存在", null) : userRes("", u);
		} else if ("find".equals(action)) {
			JsonObject u = byTele(tele);
			if (u == null) {
				return result("0", "该手机号未注册");
			}
			if (!val(f, "vcode").equals(code(tele, "2"))) {
				return result("0", "验证码错误或已过期");
			}
			vcodes.remove(tele + ":2");
			resetAllowed.add(str(u, "uid"));
			JsonObject r = result("1", "验证成功");
			r.addProperty("uid", str(u, "uid"));
			return r;
		} else if ("editpass".equals(action)) {
			JsonObject u = users.get(val(f, "uid"));
			if (u == null) {
				return result("0", "用户不存在");
			}
			String pw = val(f, "password");
			if (pw.length() < 6 || pw.length() > 20) {
				return result("0", "新密码长度为6-20位");
			}
			if (!pw.equals(val(f, "repassword"))) {
				return result("0", "确认密码和新密码不一致");
			}
			if ("2".equals(val(f, "type"))) {
				if (!str(u, "password").equals(val(f, "oldpassword"))) {
					return result("0", "原密码错误");
				}
			} else if (!resetAllowed.remove(str(u, "uid"))) {
				return result("0", "请先验证手机号");
			}
			u.addProperty("password", pw);
			return result("1", "密码修改成功");
		}
		return result("0", "未知的操作");
	}

	/**
	 * 注册（type "1"）要求没注册过，找回（type "2"）要求已注册
	 */
	static String checkTele(String tele, String type) {
		if (!tele.matches("^1\\d{10}$")) {
			return "手机号码不合法";
		}
		if ("1".equals(type) && byTele(tele) != null) {
			return "该手机号已注册";
		}
		if ("2".equals(type) && byTele(tele) == null) {
			return "该手机号未注册";
		}
		if (!"1".equals(type) && !"2".equals(type)) {
			return "验证码类型不正确";
		}
		return null;
	}

	static String code(String tele, String type) {
		String[] c = vcodes.get(tele + ":" + type);
		if (c == null || time(minutes(parse(c[1]), VCODE_MINUTES)).compareTo(time(new Date())) < 0) {
			return null;
		}
		return c[0];
	}

	static JsonObject byTele(String tele) {
		for (JsonObject u : users.values()) {
			if (!tele.isEmpty() && str(u, "tele").equals(tele)) {
				return u;
			}
		}
		return null;
	}

	static String val(Map<String, String> f, String k) {
		return f.get(k) == null ? "" : f.get(k).trim();
	}

	static JsonObject result(String code, String info) {
		JsonObject r = new JsonObject();
		r.addProperty("resultcode", code);
		r.addProperty("info", info);
		return r;
	}

	static JsonObject userRes(String info, JsonObject u) {
		JsonObject r = new JsonObject();
		r.addProperty("info", info);
		if (u != null) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "uid", "username", "tele", "integral", "sex" }) {
				o.addProperty(k, str(u, k));
			}
			r.add("users", o);
		}
		return r;
	}
}
