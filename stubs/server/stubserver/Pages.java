// 替身后端（代替应用的真实后端）：新闻列表和新闻页、关于我们和服务中心页、替身支付页，以及纯色的占位图片。
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubserver.Store.*;

public class Pages {

	static final String NEWS_URL = "http://news.example/index.php?m=mobile&c=News&a=show&id=";

	static Map<String, byte[]> images = new HashMap<String, byte[]>();

	/**
	 * 新闻列表（newstype 8 首页滚动，9、10 发现页两个标签）：{status, list:[{title, url, path}]}，按 pagesize、p 分页
	 */
	static JsonObject newsList(Map<String, String> q) {
		JsonObject r = new JsonObject();
		JsonArray arr = new JsonArray();
		String type = q.get("newstype");
		int size = toInt(q.get("pagesize"), 10);
		int cur = Math.max(1, toInt(q.get("p"), 1));
		int i = 0;
		for (JsonElement e : list(seed, "news")) {
			JsonObject n = e.getAsJsonObject();
			if (!str(n, "newstype").equals(type)) {
				continue;
			}
			if (i >= (cur - 1) * size && i < cur * size) {
				JsonObject o = new JsonObject();
				o.addProperty("title", str(n, "title"));
				o.addProperty("url", NEWS_URL + str(n, "id"));
				o.addProperty("path", "/uploads/news/" + str(n, "id") + ".png");
				arr.add(o);
			}
			i++;
		}
		r.addProperty("status", type == null ? 0 : 1);
		r.add("list", arr);
		return r;
	}

	static int toInt(String s, int def) {
		try {
			return s == null || s.isEmpty() ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * 新闻页，没有这条新闻时返回 null
	 */
	static String newsPage(String id) {
		for (JsonElement e : list(seed, "news")) {
			JsonObject n = e.getAsJsonObject();
			if (str(n, "id").equals(id)) {
				return html(str(n, "title"), "<img src=\"http://media.example/uploads/news/" + esc(id)
						+ ".png\" width=\"100%\"/><p>" + esc(str(n, "body")) + "</p>");
			}
		}
		return null;
	}

	/**
	 * 网站上的页面（关于我们、服务中心、下载），没有时返回 null
	 */
	static String sitePage(String path) {
		JsonObject pages = seed.getAsJsonObject("pages");
		if (!pages.has(path)) {
			return null;
		}
		JsonObject pg = pages.getAsJsonObject(path);
		StringBuilder sb = new StringBuilder();
		for (JsonElement e : list(pg, "paragraphs")) {
			sb.append("<p>").append(esc(e.getAsString())).append("</p>");
		}
		return html(str(pg, "title"), sb.toString());
	}

	/**
	 * 替身的支付宝支付页：不收钱，只能回到商户，回调里带 result=failed（未支付）
	 */
	static String payPage(Map<String, String> q) {
		String ids = q.get("orderIds") == null ? "" : q.get("orderIds");
		String back = "http://m.shop.example/pay/return?result=failed&orderIds=" + ids;
		return html("支付宝支付", "<p>订单号：" + esc(ids) + "</p><p>金额：¥" + esc(String.valueOf(q.get("total")))
				+ "</p><p>支付服务暂不可用，本次未支付。</p><p><a id=\"back\" href=\"" + esc(back) + "\">返回商户</a></p>");
	}

	static String payReturn(Map<String, String> q) {
		return html("支付结果", "success".equals(q.get("result")) ? "<p>支付成功</p>" : "<p>支付未完成</p>");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/><title>" + esc(title)
				+ "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * 占位图：按路径定颜色的纯色 PNG；logo 是方的，启动广告是竖的，其余是横的
	 */
	static synchronized byte[] image(String path) throws Exception {
		byte[] b = images.get(path);
		if (b == null) {
			int w = 480, h = 240;
			if (path.contains("logo")) {
				w = 160;
				h = 160;
			} else if (path.contains("start")) {
				w = 360;
				h = 640;
			}
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f));
			g.fillRect(0, 0, w, h);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			b = out.toByteArray();
			images.put(path, b);
		}
		return b;
	}
}
