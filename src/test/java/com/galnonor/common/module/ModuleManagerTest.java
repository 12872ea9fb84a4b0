package com.galnonor.common.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStream;

import org.junit.Test;

public class ModuleManagerTest {

	/**
	 * Joins the operation codes with spaces, e.g. "10 01 02 03 04 05".
	 */
	private static String codes(ModuleOperate[] operates) {
		StringBuilder builder = new StringBuilder();
		for (ModuleOperate operate : operates) {
			builder.append(operate.getCzid()).append(' ');
		}
		return builder.toString().trim();
	}

	@Test
	public void parse() throws Exception {
		ModuleComponent component;
		// The XML is read from the test classpath; try-with-resources closes the stream after
		// parsing.
		try (InputStream in = getClass().getResourceAsStream("/module-test.xml")) {
			component = ModuleManager.getInstance().parse(in);
		}
		assertEquals("TEST", component.getId());
		assertEquals("测试组件", component.getName());
		Module[] menus = component.getMenus();
		assertEquals(3, menus.length);

		// a menu with children is a tree node: parent "0" at the top, no page, no default operations
		Module group = menus[0];
		assertEquals("01", group.getMkid());
		assertEquals("0", group.getFmkid());
		assertEquals("C", group.getFlid());
		assertEquals("", group.getPage());
		assertEquals(0, group.getModuleOperates().length);
		// A tree node gets position 1000 as well.
		assertEquals(1000, group.getPostion());

		// page E: its own operation, then 01..05; print url from the menu url; workflow named after the menu
		Module order = menus[1];
		assertEquals("01", order.getFmkid());
		assertEquals("E", order.getPage());
		assertEquals(2, order.getPostion());
		// The menu's own operation comes first, then the defaults in order 01 to 05.
		assertEquals("10 01 02 03 04 05", codes(order.getModuleOperates()));
		assertEquals("1", order.getModulePrints()[0].getType());
		assertEquals("E", order.getModulePrints()[0].getDefType());
		assertEquals("/order/query", order.getModulePrints()[0].getUrl());
		assertEquals("ORDERWF", order.getModuleWorkFlow().getWfid());
		assertEquals("订单", order.getModuleWorkFlow().getName());
		assertEquals("0101", order.getModuleWorkFlow().getMkid());

		// page Q: 04 and 05; a given fmkid and print url are kept; a bad position is 1000
		Module query = menus[2];
		assertEquals("99", query.getFmkid());
		assertEquals("04 05", codes(query.getModuleOperates()));
		assertEquals("0", query.getModulePrints()[0].getType());
		assertEquals("/order/print", query.getModulePrints()[0].getUrl());
		// A print with its own url keeps it, and its type and defType differ from the page-E print
		// above.
		assertEquals("P", query.getModulePrints()[0].getDefType());
		assertEquals(1000, query.getPostion());
		assertNull(query.getModuleWorkFlow());

		// params without csid are skipped, defaults filled
		assertEquals(1, component.getParam().length);
		assertEquals("P1", component.getParam()[0].getCsid());
		assertEquals("S", component.getParam()[0].getCslx());
		// zjid is filled with the component id.
		assertEquals("TEST", component.getParam()[0].getZjid());

		assertEquals(2, component.getTymks().length);
		// zmkty is read per entry, N for the first and Y for the second, in file order.
		assertEquals("N", component.getTymks()[0].getZmkty());
		assertEquals("Y", component.getTymks()[1].getZmkty());
	}
}
