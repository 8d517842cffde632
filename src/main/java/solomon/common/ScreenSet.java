/*
 * Provides Obj, an int rectangle, and static helpers that size or place one against the current
 * Gdx.graphics window or against another Obj. Centring and left placement read the Obj's own width
 * and height, so those must be set first. Obj.set then copies the result onto an actor.
 */
package solomon.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Layout helpers: an Obj is a rectangle in screen pixels (y grows upwards, as on a Stage), and the
 * static methods place one Obj on the screen or beside another. Each setter changes only the
 * coordinate it names.
 */
public class ScreenSet {

	public static class Obj {
		public int x, y, width, height;

		public Obj() {
		}

		public Obj(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public Obj(int x, int y, int width, int height) {
			this(width, height);
			this.x = x;
			this.y = y;
		}

		/** Gives the actor this position and size. */
		public void set(Actor actor) {
			actor.setBounds(x, y, width, height);
		}
	}

	public static int getScreenWidth() {
		return Gdx.graphics.getWidth();
	}

	public static int getScreenHeight() {
		return Gdx.graphics.getHeight();
	}

	public static void setFullScreen(Obj obj) {
		obj.x = 0;
		obj.y = 0;
		obj.width = getScreenWidth();
		obj.height = getScreenHeight();
	}

	public static void setCenterOfHorizonta(Obj obj) {
		// Integer division rounds down: a 101-wide obj on a 480 screen gets x 189.
		obj.x = (getScreenWidth() - obj.width) / 2;
	}

	public static void setCenterOfVertical(Obj obj) {
		obj.y = (getScreenHeight() - obj.height) / 2;
	}

	/** Puts a left of b, dis pixels apart. */
	public static void setLeftTo(Obj a, Obj b, int dis) {
		// a's own width is taken off, so its right edge ends dis short of b's left; e.g. b.x 200,
		// dis 10 and a.width 50 give a.x 140.
		a.x = b.x - dis - a.width;
	}

	/** Puts a right of b, dis pixels apart. */
	public static void setRightTo(Obj a, Obj b, int dis) {
		a.x = b.x + b.width + dis;
	}

	/** Puts a above b, dis pixels apart. */
	public static void setUpTo(Obj a, Obj b, int dis) {
		// e.g. b at y 100 and 60 tall with dis 20 gives a.y 180, since y grows upwards.
		a.y = b.y + b.height + dis;
	}
}
