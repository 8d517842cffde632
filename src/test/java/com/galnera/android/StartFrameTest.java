/*
 * Checks the start screen right after launch: its layout, the music and sound toggles with their
 * atlas images, Start opening the game and writing the first-run saves, and Exit and Back closing
 * the app. up reads the region behind a button's up drawable, so a toggle's image can be compared
 * by identity with atlas.findRegion.
 */
package com.galnera.android;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

class StartFrameTest extends GameTest {

	static TextureRegion up(Button button) {
		return ((TextureRegionDrawable) button.getStyle().up).getRegion();
	}

	@Test
	void startPlaysMusicAndShowsTheStartScreen() throws Exception {
		StartFrame start = h.colorful.start;
		assertSame(start, h.colorful.getScreen());
		assertTrue(h.musicPlaying());
		assertEquals(7, start.stage.getActors().size);
		// Music starts on, so the button shows the plain music region.
		assertSame(start.atlas.findRegion("music"), up(start.music));
		// exit, shop and start are stacked bottom-up, music and sound share the row above
		assertTrue(start.exit.getY() < start.shop.getY() && start.shop.getY() < start.start.getY());
		assertEquals(start.start.getX(), start.music.getX());
		assertEquals(start.start.getRight(), start.sound.getRight());
		assertEquals(start.music.getY(), start.sound.getY());
	}

	@Test
	void musicButtonStopsAndRestartsMusic() throws Exception {
		StartFrame start = h.colorful.start;
		h.tap(start.music);
		// One tap changes Colorful's setting, the playing music and the button image together.
		assertFalse(h.colorful.isMusicOn());
		assertFalse(h.musicPlaying());
		assertSame(start.atlas.findRegion("music_close"), up(start.music));
		h.tap(start.music);
		assertTrue(h.musicPlaying());
		assertSame(start.atlas.findRegion("music"), up(start.music));
	}

	@Test
	void soundButtonSwitchesSoundsOffAndOn() {
		StartFrame start = h.colorful.start;
		h.tap(start.sound);
		assertFalse(h.colorful.isSoundOn());
		assertSame(start.atlas.findRegion("sound_close"), up(start.sound));
		h.tap(start.sound);
		assertTrue(h.colorful.isSoundOn());
		assertSame(start.atlas.findRegion("sound"), up(start.sound));
	}

	@Test
	void exitButtonClosesTheGame() throws Exception {
		h.tap(h.colorful.start.exit);
		// Exit goes through the SDK's exitGame, which ends the app here; the render thread must
		// finish within 10 s.
		assertTrue(h.closed(10));
	}

	@Test
	void startButtonOpensTheGameScreenAndFirstRunWritesSaves() {
		h.tap(h.colorful.start.start);
		assertSame(h.colorful.game, h.colorful.getScreen());
		// The start screen is dropped once the game screen shows.
		assertNull(h.colorful.start);
		// A first run writes both save files with their defaults: 2 hints, rookie 0 and best 0.
		assertEquals(2, saved("prop.xml", "prop", "findNums"));
		assertEquals(0, saved("prop.xml", "prop", "rookie"));
		assertEquals(0, saved("score.xml", "score", "score"));
	}

	@Test
	void backExitsOnlyAfterItWasSeenReleased() throws Exception {
		h.tap(h.colorful.start.start);
		h.frames(2);
		// Back in the game screen leads to the start screen while the key is still held
		h.back = true;
		// Four frames with Back held bring the game back to start, but the held key must not also
		// exit.
		h.frames(4);
		assertSame(h.colorful.start, h.colorful.getScreen());
		// The thread still running after 0.3 s shows the app did not close.
		assertFalse(h.closed(0.3f));
		h.back = false;
		// Two frames with Back released let the start screen see the release, so the next press
		// exits.
		h.frames(2);
		h.back = true;
		assertTrue(h.closed(10));
	}
}
