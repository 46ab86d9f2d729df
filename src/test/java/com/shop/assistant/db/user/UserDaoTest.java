/*
 * Checks under Robolectric that UserDao, built on the test application, stores a User and reads it
 * back by mobile and by id, and that opening its database creates every table listed, each of
 * which must answer a select.
 */
package com.shop.assistant.db.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.brivavan.model.po.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

	@Test
	public void schemaIsCreatedAndUserRowIsKeptAndRead() throws Exception {
		User user = new User();
		user.setId("u-1");
		user.setMobile("13800000001");
		user.setPwd("hash");
		user.setUserName("张三");
		user.setSex(1);
		UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
		dao.insert(user);

		User read = dao.getUserByUserPhonenum("13800000001");
		assertNotNull(read);
		assertEquals("u-1", read.getId());
		assertEquals("hash", read.getPwd());
		assertEquals("张三", dao.getById("u-1").getUserName());
		// every table a DAO uses exists
		String[] tables = { "t_store", "user_store", "t_user", "t_commodity", "t_catalog_m", "t_memberShip",
				"t_memberShipInfo", "inventory_out", "inventory_out_detail", "inventory_in", "inventory_in_detail",
				"t_message", "t_message_favorite", "t_module_version", "T_synch_state" };
		for (String table : tables) {
			// Each cursor is closed at once; a missing table makes rawQuery throw, which fails the
			// test.
			dao.getDb().rawQuery("select * from " + table, null).close();
		}
	}
}
