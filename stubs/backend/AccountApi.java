/*
 * Backend stand-in (stubs/): the account endpoints - registration with an SMS code it makes and remembers, login
 * against the password hash it registered, password reset, profile edits and head photos, app version.
 */
package backend;

import java.util.Map;
import java.util.Random;

public class AccountApi {
	private static final Random RANDOM = new Random();

	static void register(final BackendServer server) {
		final Data data = server.data;
		// 手机号是否已注册 (form mobile)
		server.route("user/isRegister", r -> data.first("user", "mobile", r.param("mobile")) != null
				? BackendServer.fail("当前手机已注册") : BackendServer.ok(null));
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
			return BackendServer.ok(user);
		});
	}
}
