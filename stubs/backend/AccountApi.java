/*
 * Backend stand-in (stubs/): the account endpoints - registration with an SMS code it makes and remembers, login
 * against the password hash it registered, password reset, profile edits and head photos (kept and served under
 * upload/), activation, the app's released version (table appVersion) and the product, help and download pages.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class AccountApi {
	private static final Random RANDOM = new Random();

	static void register(final BackendServer server) {
		final Data data = server.data;
		// 手机号是否已注册 (form mobile): a registered one comes back with its user, less the password
		server.route("user/isRegister", r -> {
			Map<String, Object> user = data.first("user", "mobile", r.param("mobile"));
			if (user == null) {
				return BackendServer.ok(null);
			}
			Map<String, Object> reply = BackendServer.fail("当前手机已注册");
			reply.put("data", Data.copy(user));
			((Map<?, ?>) reply.get("data")).remove("pwd");
			return reply;
		});
		// 验证码 (form mobile): a code it makes and remembers
		server.route("user/captcha", r -> {
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			data.table("captcha").put(r.param("mobile"), Data.copy(Map.of("id", r.param("mobile"), "code", code)));
			return BackendServer.ok(code);
		});
		// 注册 (JSON User{mobile, pwd, opType A})
		server.route("user/register", r -> {
			Map<String, Object> user = r.json();
			Object mobile = user.get("mobile");
			if (mobile == null || user.get("pwd") == null) {
				return BackendServer.fail("手机号和密码不能为空");
			}
			if (data.first("user", "mobile", mobile) != null) {
				return BackendServer.fail("当前手机已注册");
			}
			if (data.get("captcha", mobile) == null) {
				return BackendServer.fail("请先获取验证码");
			}
			user.remove("token");
			user.put("id", Data.newId());
			user.put("state", 1);
			user.put("opTime", System.currentTimeMillis());
			data.put("user", user);
			data.table("captcha").remove(String.valueOf(mobile));
			return BackendServer.ok(user);
		});
		// 重置密码 (JSON User{mobile, pwd, opType U})
		server.route("user/setPwd", r -> {
			Map<String, Object> sent = r.json();
			Map<String, Object> user = data.first("user", "mobile", sent.get("mobile"));
			if (user == null) {
				return BackendServer.fail("该手机号未注册");
			}
			if (data.get("captcha", sent.get("mobile")) == null) {
				return BackendServer.fail("请先获取验证码");
			}
			user.put("pwd", sent.get("pwd"));
			data.table("captcha").remove(String.valueOf(sent.get("mobile")));
			return BackendServer.ok(user);
		});
		// 登录 (JSON User{mobile, pwd = Base64(MD5), token})
		server.route("user/login", r -> {
			Map<String, Object> sent = r.json();
			Map<String, Object> user = data.first("user", "mobile", sent.get("mobile"));
			if (user == null || !String.valueOf(user.get("pwd")).equals(String.valueOf(sent.get("pwd")))) {
				return BackendServer.fail("用户名密码不匹配！");
			}
			// 未激活 (0) 或停用 (-1): refused, with the user so that the app can tell which
			String state = String.valueOf(user.get("state"));
			if ("0".equals(state) || "-1".equals(state)) {
				Map<String, Object> vo = BackendServer.fail("0".equals(state) ? "用户未激活，请先激活。" : "该账号已停用！");
				vo.put("data", Data.copy(user));
				return vo;
			}
			return BackendServer.ok(Data.copy(user));
		});
		// 激活页 (query userId)
		server.route("user/activation", r -> {
			Map<String, Object> user = data.get("user", r.param("userId"));
			if (user == null) {
				return new BackendServer.Page("账号激活", "<p>没有这个账号</p>");
			}
			user.put("state", 1);
			return new BackendServer.Page("账号激活", "<p>账号 " + user.get("mobile") + " 已激活，请返回登录。</p>");
		});
		// 修改用户信息 (JSON User{id, one of userName, email, sex, mobile, pwd + originalPwd, opType U, token})
		server.route("user/update", r -> {
			Map<String, Object> sent = r.json();
			Map<String, Object> user = data.get("user", sent.get("id"));
			if (user == null) {
				return BackendServer.fail("用户不存在");
			}
			if (sent.get("pwd") != null && !String.valueOf(user.get("pwd")).equals(String.valueOf(sent.get("originalPwd")))) {
				return BackendServer.fail("原密码不正确！");
			}
			Map<String, Object> owner = data.first("user", "mobile", sent.get("mobile"));
			if (owner != null && owner != user) {
				return BackendServer.fail("当前手机已注册");
			}
			for (String key : new String[] { "userName", "email", "sex", "mobile", "pwd" }) {
				if (sent.get(key) != null) {
					user.put(key, sent.get(key));
				}
			}
			user.put("opTime", System.currentTimeMillis());
			return BackendServer.ok(Data.copy(user));
		});
		// 头像 (multipart: id, token, file): the picture is kept in table upload and served as upload/<name>
		server.route("user/headImg", r -> {
			Map<String, Object> user = data.get("user", r.param("id"));
			if (user == null) {
				return BackendServer.fail("用户不存在");
			}
			if (r.files.isEmpty()) {
				return BackendServer.fail("没有收到图片");
			}
			Map<String, Object> picture = new LinkedHashMap<String, Object>();
			picture.put("id", Data.newId() + ".jpg");
			picture.put("bytes", r.files.values().iterator().next());
			data.put("upload", picture);
			user.put("headImg", "upload/" + picture.get("id"));
			user.put("opTime", System.currentTimeMillis());
			return BackendServer.ok(Data.copy(user));
		});
		server.route("upload/", r -> {
			Map<String, Object> row = data.get("upload", r.path.substring("upload/".length()));
			return row == null ? null : new BackendServer.Bytes("image/jpeg", (byte[]) row.get("bytes"));
		});
		// 当前发布的版本: a bare {"appViersion": ...}
		Map<String, Object> release = new LinkedHashMap<String, Object>();
		release.put("id", "android");
		release.put("version", System.getProperty("shop.appVersion", "1.0"));
		data.put("appVersion", release);
		server.route("sys/appVersion", r -> {
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("appViersion", data.get("appVersion", "android").get("version"));
			return reply;
		});
		// 产品介绍、帮助、下载页
		server.route("page/product", r -> new BackendServer.Page("产品介绍", "<p>店铺助手：店铺专属移动工具箱，收银、会员、商品、库存、消息与订货，一部手机管好店铺。</p>"
				+ "<p>当前版本 V " + data.get("appVersion", "android").get("version") + "，已有 " + data.table("store").size()
				+ " 家店铺、" + data.table("user").size() + " 位用户在用。</p>"));
		server.route("page/help", r -> new BackendServer.Page("帮助", "<p>1. 用手机号注册并登录；2. 在“我的”里添加店铺、邀请员工；"
				+ "3. 在“收银”里记账，在“生意”里看统计。</p><p>当前版本 V " + data.get("appVersion", "android").get("version")
				+ "</p><p><a href=\"javascript:myjs.jsFunction()\">返回</a></p>"));
		server.route("page/down", r -> new BackendServer.Page("下载店铺助手", "<p>店铺专属移动工具箱，最新版本 V "
				+ data.get("appVersion", "android").get("version") + "，用手机浏览器打开本页下载安装。</p>"));
	}
}
