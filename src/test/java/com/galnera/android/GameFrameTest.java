/*
 * Drives GameFrame through GameHarness: each test taps Start, then checks the grid, timer, hint,
 * score saving and the move to the end screen. ready and until render real frames, because the
 * grid grows and shrinks through actions on the stage clock. render(seconds) is called directly to
 * advance game time by a fixed amount. block, diffRow and diffColum are read on the render thread
 * through call.
 */
package com.galnera.android;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

class GameFrameTest extends GameTest {

	/**
	 * One frame is rendered after tapping Start before colorful.game is read.
	 */
	GameFrame play() {
		h.tap(h.colorful.start.start);
		h.frames(1);
		return h.colorful.game;
	}

	/** Waits until the grid has grown in and can be tapped. */
	void ready(GameFrame game) {
		h.until(() -> !game.block.isBusy());
	}

	Image diffBlock(GameFrame game) {
		return h.call(() -> game.block.block[game.block.diffRow][game.block.diffColum]);
	}

	Image sameBlock(GameFrame game) {
		// The other row in the same column is an ordinary block while the grid has two rows, as at
		// level 0; e.g. diffRow 1 gives row 0.
		return h.call(() -> game.block.block[(game.block.diffRow + 1) % 2][game.block.diffColum]);
	}

	void timeRunsOut(GameFrame game) {
		// One 9-second render is more than the 8 the timer shows at the start, so time runs out in
		// a single step.
		h.run(() -> game.render(9f));
		h.frames(1);
	}

	@Test
	void playShowsAGridWithOneShiftedBlockAndCountsDownOnceGrown() {
		GameFrame game = play();
		assertEquals(2, game.block.block.length);
		int shifted = 0;
		for (Image[] row : game.block.block)
			for (Image block : row)
				if (!block.getColor().equals(game.block.sameColor))
					shifted++;
		assertEquals(1, shifted);
		assertEquals("8", game.timer.label.getText().toString());
		ready(game);
		// A little over a second of real time lets the label tick from 8 to 7.
		h.sleep(1.1f);
		assertEquals("7", h.call(() -> game.timer.label.getText().toString()));
	}

	@Test
	void timerStandsStillWhileTheGridGrowsOrShrinks() {
		GameFrame game = play();
		// Game time given while the grid is still growing is not taken off the timer.
		h.run(() -> game.render(5f));
		assertEquals(game.timer.startTime, game.timer.time);
		ready(game);
		h.tap(diffBlock(game));
		// After the tap the grid shrinks and the next one grows, so 5 more seconds still leave
		// more than 7 on the clock and the game screen stays.
		h.run(() -> game.render(5f));
		assertTrue(game.timer.time > 7f);
		assertSame(game, h.colorful.getScreen());
	}

	@Test
	void findingTheBlockScoresAndStartsTheNextLevel() {
		GameFrame game = play();
		ready(game);
		Image[][] first = game.block.block;
		// A wrong block scores nothing.
		h.tap(sameBlock(game));
		assertEquals(0, game.score.now);
		// Three seconds pass first, so the timer being back near startTime afterwards shows the
		// new level resets it.
		h.run(() -> game.render(3f));
		Image found = diffBlock(game);
		h.tap(found);
		assertEquals(1, game.score.now);
		assertEquals(1, game.score.high);
		assertTrue(game.block.isBusy());
		// A second tap on the found block while the grid is busy is ignored.
		h.sleep(0.1f);
		h.tap(found);
		assertEquals(1, game.score.now);
		h.until(() -> game.block.level == 1 && !game.block.isBusy());
		assertNotSame(first, game.block.block);
		assertEquals(1, game.block.level);
		assertEquals(game.timer.startTime, game.timer.time, 0.5f);
	}

	@Test
	void levelSetsGridSizeAndColourDistance() {
		GameFrame game = play();
		// Each row is a level, its expected blockNums and the expected summed RGB distance times
		// 255; e.g. level 12 gives 4 per side and 88, and level 60 matches level 40 at 10 and 60.
		int[][] levelSideDistance = { { 0, 2, 100 }, { 4, 2, 96 }, { 5, 3, 95 }, { 12, 4, 88 }, { 40, 10, 60 },
				{ 60, 10, 60 } };
		for (int[] c : levelSideDistance) {
			GameFrame.BlockGenerator block = game.block;
			// level is set and calculateLevel run on the render thread; the fields are read here
			// afterwards.
			h.run(() -> {
				block.level = c[0];
				block.calculateLevel();
			});
			assertEquals(c[1], block.blockNums, "level " + c[0]);
			Color same = block.sameColor, diff = block.diffColor;
			float distance = Math.abs(same.r - diff.r) + Math.abs(same.g - diff.g) + Math.abs(same.b - diff.b);
			// Rounded because the channels are floats scaled over 255.
			assertEquals(c[2], Math.round(distance * 255), "level " + c[0]);
		}
		// the channel goes down while it stays above zero, else up
		assertEquals(90, game.block.setDiffColor(150, 60));
		// 61 - 60 = 1 is still above zero, so it goes down; 60 - 60 would reach zero, so the
		// channel goes up to 120.
		assertEquals(1, game.block.setDiffColor(61, 60));
		assertEquals(120, game.block.setDiffColor(60, 60));
		assertEquals(100, game.block.setDiffColor(40, 60));
	}

	@Test
	void hintBlinksTheBlockOncePerGridAndCostsOne() {
		GameFrame game = play();
		// Before the grid has grown, a hint tap spends nothing: both hints remain.
		h.tap(game.prop.prop);
		assertEquals(2, game.prop.findNum);
		ready(game);
		h.tap(game.prop.prop);
		// The hint spent is written to prop.xml at once.
		assertEquals(1, saved("prop.xml", "prop", "findNums"));
		assertEquals("x1", game.prop.num.getText().toString());
		h.sleep(0.3f);
		// The shifted block's alpha dips while it blinks.
		assertTrue(diffBlock(game).getColor().a < 1f);
		// A second hint on the same grid costs nothing.
		h.tap(game.prop.prop);
		assertEquals(1, saved("prop.xml", "prop", "findNums"));
	}

	@Test
	void hintDoesNothingWithNoneLeft() {
		// Saving zero hints before the game starts makes it begin with none.
		h.run(() -> new PropSave().saveFindNums(0));
		GameFrame game = play();
		ready(game);
		h.tap(game.prop.prop);
		assertEquals(0, saved("prop.xml", "prop", "findNums"));
		// No blink action is added to the block.
		assertEquals(0, diffBlock(game).getActions().size);
	}

	@Test
	void timeRunningOutShowsTheEndScreenAndRetryStartsAgain() {
		GameFrame game = play();
		ready(game);
		// Clearing level 0 first gives a best score of 1, which retry must keep while resetting
		// level and score.
		h.tap(diffBlock(game));
		ready(game);
		timeRunsOut(game);
		EndFrame end = h.colorful.end;
		assertSame(end, h.colorful.getScreen());
		// The game screen is dropped once time runs out.
		assertNull(h.colorful.game);
		h.tap(end.retry);
		GameFrame again = h.colorful.game;
		assertSame(again, h.colorful.getScreen());
		assertEquals(0, again.block.level);
		assertEquals(0, again.score.now);
		assertEquals(1, again.score.high);
	}

	@Test
	void homeAndBackOnTheEndScreenGoToStart() {
		GameFrame game = play();
		ready(game);
		timeRunsOut(game);
		h.tap(h.colorful.end.home);
		assertSame(h.colorful.start, h.colorful.getScreen());

		// Back pressed with the tap and held: the game and end screens wait for its release
		h.run(() -> {
			// Start is touched in the same render-thread step that sets back, so Back is already
			// held when the game screen appears.
			GameHarness.touch(h.colorful.start.start, 0);
			h.back = true;
		});
		ready(h.colorful.game);
		timeRunsOut(h.colorful.game);
		// While Back stays held the end screen stays.
		h.frames(3);
		assertSame(h.colorful.end, h.colorful.getScreen());
		h.back = false;
		h.frames(2);
		// After the release, a full press returns to the start screen.
		h.pressBack();
		assertSame(h.colorful.start, h.colorful.getScreen());
	}

	@Test
	void bestScoreIsSavedOnPauseAndShownNextGame() throws Exception {
		GameFrame game = play();
		ready(game);
		h.tap(diffBlock(game));
		// pause writes the best score and stops the music; resume starts the music again.
		h.run(() -> h.colorful.pause());
		assertEquals(1, saved("score.xml", "score", "score"));
		assertFalse(h.musicPlaying());
		h.run(() -> h.colorful.resume());
		assertTrue(h.musicPlaying());
		h.pressBack();
		h.tap(h.colorful.start.start);
		// highLab on the next game shows the saved best score of 1.
		assertEquals("纪录：1", h.colorful.game.score.highLab.getText().toString());
	}

	@Test
	void pauseAndResumeKeepMusicOffWhenSwitchedOff() throws Exception {
		// Music is switched off on the start screen first; pause and resume must not restart it.
		h.tap(h.colorful.start.music);
		h.run(() -> h.colorful.pause());
		h.run(() -> h.colorful.resume());
		assertFalse(h.musicPlaying());
	}

	@Test
	void lowerScoreNeverOverwritesTheBest() {
		h.run(() -> {
			ScoreSave save = new ScoreSave();
			// saveScore answers true only when the score beats the saved best; 9 after 12 is
			// refused and the file keeps 12.
			assertTrue(save.saveScore(12));
			assertFalse(save.saveScore(9));
		});
		assertEquals(12, saved("score.xml", "score", "score"));
		assertEquals(12, h.call(() -> new ScoreSave().getScore()));
	}
}
