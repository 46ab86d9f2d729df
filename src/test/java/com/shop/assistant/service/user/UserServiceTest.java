/*
 * Registers a fresh mobile number through UserService against the test backend. It then checks
 * that the register lookup flips from free to taken and that login succeeds only with the saved
 * password. In every reply checked here, state 1 means accepted and 0 means refused.
 */
package com.shop.assistant.service.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.po.user.User;
import com.brivavan.model.vo.CCKJVO;
import com.shop.assistant.TestBackend;
import com.shop.assistant.common.enums.AccessType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {

	@BeforeClass
	public static void backend() throws Exception {
		TestBackend.start();
	}

	@Test
	public void registersThenLogsInAndRefusesWrongPassword() {
		UserService service = new UserService(RuntimeEnvironment.getApplication());
		// The prefix 139 plus the first eight digits of System.nanoTime gives an eleven-digit
		// number that differs on each run. For example, nanoTime 123456789012 yields 13912345678.
		String mobile = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
		assertEquals(1, service.IsRegister(mobile).getState());
		CCKJVO<String> captcha = service.getMobileCaptcha(mobile);
		assertEquals(1, captcha.getState());
		assertNotNull(captcha.getData());

		User user = new User();
		user.setMobile(mobile);
		user.setPwd("abc123");
		user.setOpType(OperationType.ADD.value());
		assertEquals(1, service.register(user, "注　册").getState());
		CCKJVO<User> again = service.IsRegister(mobile);
		assertEquals(0, again.getState());
		assertEquals("当前手机已注册", again.getMsg());

		CCKJVO<User> login = service.isloginSuccess(AccessType.REMOTE, mobile, "abc123");
		assertEquals(1, login.getState());
		assertEquals(mobile, login.getData().getMobile());

		// A single changed character in the password is enough to be refused.
		CCKJVO<User> wrong = service.isloginSuccess(AccessType.REMOTE, mobile, "abc124");
		assertEquals(0, wrong.getState());
	}
}
