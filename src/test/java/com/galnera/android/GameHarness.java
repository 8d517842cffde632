/*
 * Runs the whole game for tests. The constructor starts Lwjgl3Application on a new thread, with an
 * input that reports Back from the volatile back flag, then waits until Colorful has a screen.
 * Every read or action from the test thread goes through call, which posts a FutureTask to the
 * render thread and blocks for up to 20 s, so each call also waits for a frame. tap and drag feed
 * the stage's input processor directly; close asks the app to exit and joins the thread.
 */
package com.galnera.android;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.galnera.android.desktop.DesktopLauncher;
import com.galnera.android.desktop.StandInSDK;

/**
 * Starts the game as the desktop launcher joins it (Colorful with the SDK stand-in on the LWJGL3
 * backend, in the launcher's window) on its own thread, and acts inside its render thread. The
 * backend's input reports the Back key while back is set, as a phone's would. Save files live in the working folder, which
 * Surefire sets to target/saves.
 */
class GameHarness {
	/**
	 * The same SDK object is given to Colorful, so setPaid in a test changes what the game's
	 * purchases answer.
	 */
	final StandInSDK sdk = new StandInSDK();
	final Colorful colorful = new Colorful(sdk);
	/**
	 * volatile because the test thread writes it and the render thread reads it in isKeyPressed.
	 */
	volatile boolean back;
	private final Thread thread;

	/** Deletes prop.xml and score.xml, so the game starts as on a first run. */
	static void clearSaves() {
		new File("prop.xml").delete();
		new File("score.xml").delete();
	}

	GameHarness() {
		// The Lwjgl3Application constructor returns only when the game loop ends, so it gets its
		// own thread.
		thread = new Thread(() -> new Lwjgl3Application(colorful, DesktopLauncher.config()) {
			@Override
			public Lwjgl3Input createInput(Lwjgl3Window window) {
				return new DefaultLwjgl3Input(window) {
					@Override
					public boolean isKeyPressed(int key) {
						// Only Back is replaced; every other key still goes to the real window.
						return key == Keys.BACK ? back : super.isKeyPressed(key);
					}
				};
			}
		});
		thread.start();
		// Waits up to 20 s for the first screen, and stops early if the thread has died.
		long end = System.nanoTime() + 20_000_000_000L;
		while (colorful.getScreen() == null && thread.isAlive() && System.nanoTime() < end)
			Thread.yield();
		// Two frames more, so the first screen has rendered before the test acts.
		frames(2);
	}

	/** Runs the call on the render thread and returns its result. */
	<T> T call(Callable<T> call) {
		FutureTask<T> task = new FutureTask<>(call);
		// postRunnable runs the task during the next frame, on the render thread.
		Gdx.app.postRunnable(task);
		try {
			return task.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			// A timeout, an exception in the call or an interrupt fails the test as an
			// AssertionError carrying the cause.
			throw new AssertionError(e);
		}
	}

	void run(Runnable runnable) {
		call(() -> {
			runnable.run();
			return null;
		});
	}

	/** Whether the game's music is playing, on OpenAL's output with no device. */
	boolean musicPlaying() throws Exception {
		// music is a private field of Colorful, read by reflection; isPlaying is asked on the
		// render thread.
		Field music = Colorful.class.getDeclaredField("music");
		music.setAccessible(true);
		return call(() -> ((Music) music.get(colorful)).isPlaying());
	}

	/** Waits for n rendered frames. */
	void frames(int n) {
		for (int i = 0; i < n; i++)
			run(() -> { });
	}

	/** Waits real time, for actions that run on the stage's clock. */
	void sleep(float seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		// Frames keep rendering while waiting, so stage actions advance.
		while (System.nanoTime() < end)
			frames(1);
	}

	/** Renders frames until the condition holds on the render thread, for at most 10 s. */
	void until(Callable<Boolean> condition) {
		long end = System.nanoTime() + 10_000_000_000L;
		// The condition is checked once per frame, and the deadline only after a false answer.
		while (!call(condition))
			if (System.nanoTime() > end)
				throw new AssertionError("condition not reached in 10 s");
	}

	/** Presses and releases at the actor's centre through the stage's input processor. */
	void tap(Actor actor) {
		run(() -> touch(actor, 0));
	}

	/** Presses at the actor's centre, moves dx pixels sideways in steps, and releases. */
	void drag(Actor actor, int dx) {
		run(() -> touch(actor, dx));
	}

	/** The touch itself, on the render thread. */
	static void touch(Actor actor, int dx) {
		Stage stage = actor.getStage();
		// The centre goes from local to stage to screen coordinates (y down), the form the input
		// processor expects.
		Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(
				new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		InputProcessor input = Gdx.input.getInputProcessor();
		input.touchDown((int) p.x, (int) p.y, 0, Buttons.LEFT);
		// Ten steps of dx / 10; e.g. dx -300 moves to -30, -60 and so on to -300, so the first
		// step already passes the swipe threshold.
		for (int step = 1; step <= 10; step++)
			input.touchDragged((int) p.x + dx * step / 10, (int) p.y, 0);
		input.touchUp((int) p.x + dx, (int) p.y, 0, Buttons.LEFT);
	}

	/** Holds Back for a few frames, then releases it. */
	void pressBack() {
		// Three frames held let the game see the press; two frames after it let the game see the
		// release.
		back = true;
		frames(3);
		back = false;
		frames(2);
	}

	boolean closed(float seconds) throws InterruptedException {
		// Waits up to the given time for the game loop to end, then tells whether it did.
		thread.join((long) (seconds * 1000));
		return !thread.isAlive();
	}

	void close() throws InterruptedException {
		// Exit is requested only while the loop still runs; the join gives it 20 s.
		if (thread.isAlive())
			Gdx.app.exit();
		thread.join(20000);
	}
}
