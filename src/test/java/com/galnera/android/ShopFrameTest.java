package com.galnera.android;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;

class ShopFrameTest {
	GameHarness h;
	ShopFrame shop;

	@BeforeEach
	void start() {
		GameHarness.clearSaves();
		h = new GameHarness();
		openShop();
	}

	void openShop() {
		h.tap(h.colorful.start.shop);
		h.frames(1);
		shop = h.colorful.shop;
		assertSame(shop, h.colorful.getScreen());
	}

	@AfterEach
	void close() throws InterruptedException {
		h.close();
	}

	XmlReader.Element savedProp() {
		return new XmlReader().parse(Gdx.files.local("prop.xml")).getChildByName("prop");
	}

	/** The x of the second page after a swipe of dx from the given row and the settling. */
	float swipe(ShopFrame.PropBar row, int dx) {
		h.drag(row.background, dx);
		h.sleep(0.4f);
		return h.call(() -> shop.prop1.background.getParent().getX());
	}

	@Test
	void swipesSettleOnAPageAndNeverPastTheLast() {
		assertEquals(480, h.call(() -> shop.prop1.background.getParent().getX()));
		assertEquals(0, swipe(shop.prop6, -300));
		assertEquals(0, swipe(shop.prop1, -300));
		assertEquals(480, swipe(shop.prop1, 300));
		assertEquals(480, swipe(shop.prop6, 100));
	}

	@Test
	void unpaidBuyGrantsNothing() {
		h.tap(shop.prop1.buy);
		assertEquals(2, savedProp().getIntAttribute("findNums"));
		assertFalse(shop.prop5.buy.isChecked());
	}

	@Test
	void paidBuyAddsTheRowsCount() {
		h.sdk.setPaid(true);
		swipe(shop.prop6, -300);
		h.tap(shop.prop2.buy);
		assertEquals(2 + 15, savedProp().getIntAttribute("findNums"));
		assertEquals(0, savedProp().getIntAttribute("rookie"));
	}

	@Test
	void paidRookiePackIsBoughtOnce() {
		h.sdk.setPaid(true);
		h.tap(shop.prop5.buy);
		assertEquals(2 + 5, savedProp().getIntAttribute("findNums"));
		assertEquals(1, savedProp().getIntAttribute("rookie"));
		assertTrue(shop.prop5.buy.isChecked());
		h.tap(shop.prop5.buy);
		assertEquals(2 + 5, savedProp().getIntAttribute("findNums"));

		h.pressBack();
		openShop();
		assertTrue(shop.prop5.buy.isChecked());
		h.tap(shop.prop5.buy);
		assertEquals(2 + 5, savedProp().getIntAttribute("findNums"));
		assertTrue(shop.prop5.buy.isChecked());
	}

	@Test
	void dragStartingOnABuyButtonIsASwipe() {
		h.sdk.setPaid(true);
		h.drag(shop.prop6.buy, -300);
		assertEquals(2, savedProp().getIntAttribute("findNums"));
		h.sleep(0.4f);
		assertEquals(0, h.call(() -> shop.prop1.background.getParent().getX()));
	}

	@Test
	void backReturnsToStartOnce() {
		h.pressBack();
		assertNull(h.colorful.shop);
		assertSame(h.colorful.start, h.colorful.getScreen());
	}
}
