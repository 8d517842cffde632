/*
 * Tests ShopFrame opened by tapping Shop on the start screen. The rows lie on two swipeable pages,
 * with prop5 and prop6 on the first and prop1 on the second. Buying goes through StandInSDK, which
 * answers unpaid unless setPaid(true) is called.
 */
package com.galnera.android;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;


class ShopFrameTest extends GameTest {
	ShopFrame shop;

	@BeforeEach
	void openShop() {
		// The frame after the tap lets the shop screen replace the start screen.
		h.tap(h.colorful.start.shop);
		h.frames(1);
		shop = h.colorful.shop;
		assertSame(shop, h.colorful.getScreen());
	}

	/** The x of the second page after a swipe of dx from the given row and the settling. */
	float swipe(ShopFrame.PropBar row, int dx) {
		h.drag(row.background, dx);
		// Waits on the dragged row's page; all pages settle with the same duration.
		h.until(() -> !row.background.getParent().hasActions());
		return h.call(() -> shop.prop1.background.getParent().getX());
	}

	@Test
	void swipesSettleOnAPageAndNeverPastTheLast() {
		assertEquals("￥0.1", shop.prop5.price.getText().toString());
		assertEquals("x60", shop.prop1.num.getText().toString());
		assertNotSame(shop.prop5.background.getParent(), shop.prop1.background.getParent());
		// The second page starts one 480-pixel window width to the right.
		assertEquals(480, h.call(() -> shop.prop1.background.getParent().getX()));
		// -300 is past half a page: 300 / 480 rounds to page 1, so the second page moves to 0.
		assertEquals(0, swipe(shop.prop6, -300));
		// Another left swipe from the last page is clamped and stays at 0.
		assertEquals(0, swipe(shop.prop1, -300));
		assertEquals(480, swipe(shop.prop1, 300));
		// 100 is under half a page and rounds back to page 0, with the second page at 480.
		assertEquals(480, swipe(shop.prop6, 100));
	}

	@Test
	void unpaidBuyGrantsNothing() {
		h.tap(shop.prop1.buy);
		// With no payment, prop.xml keeps the 2 hints of a first run.
		assertEquals(2, saved("prop.xml", "prop", "findNums"));
		assertFalse(shop.prop5.buy.isChecked());
	}

	@Test
	void paidBuyAddsTheRowsCount() {
		h.sdk.setPaid(true);
		swipe(shop.prop6, -300);
		h.tap(shop.prop2.buy);
		// prop2's row adds 15 hints to the starting 2, and rookie stays 0.
		assertEquals(2 + 15, saved("prop.xml", "prop", "findNums"));
		assertEquals(0, saved("prop.xml", "prop", "rookie"));
	}

	@Test
	void paidRookiePackIsBoughtOnce() {
		h.sdk.setPaid(true);
		h.tap(shop.prop5.buy);
		assertEquals(2 + 5, saved("prop.xml", "prop", "findNums"));
		assertEquals(1, saved("prop.xml", "prop", "rookie"));
		// The rookie button stays checked after the buy and after the shop is reopened, and
		// further taps add nothing.
		assertTrue(shop.prop5.buy.isChecked());
		h.tap(shop.prop5.buy);
		assertEquals(2 + 5, saved("prop.xml", "prop", "findNums"));

		h.pressBack();
		openShop();
		assertTrue(shop.prop5.buy.isChecked());
		h.tap(shop.prop5.buy);
		assertEquals(2 + 5, saved("prop.xml", "prop", "findNums"));
		assertTrue(shop.prop5.buy.isChecked());
	}

	@Test
	void dragStartingOnABuyButtonIsASwipe() {
		h.sdk.setPaid(true);
		// The drag begins on the buy button but crosses the tap threshold, so the button's click
		// is cancelled and nothing is bought.
		h.drag(shop.prop6.buy, -300);
		assertEquals(2, saved("prop.xml", "prop", "findNums"));
		h.until(() -> shop.prop1.background.getParent().getX() == 0);
	}

	@Test
	void backReturnsToStartOnce() {
		h.pressBack();
		// Leaving the shop drops it.
		assertNull(h.colorful.shop);
		assertSame(h.colorful.start, h.colorful.getScreen());
	}
}
