/*
 * Lines MoveFrames up in a row one area width apart, and once finish is called gives each the same
 * listener. The listener follows a horizontal drag in stage coordinates, shifts all pages by the
 * drag from the current page's rest position, and on release animates them to the nearest page
 * index. current is shared by the drag and the release and names the page resting over the area.
 * finish must come after the last addFrame, since pages added later get no listener.
 */
package solomon.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

/**
 * Makes pages swipeable sideways over one area: a drag moves every page with the finger, and on
 * release the pages settle on the nearest page, never past the first or the last.
 */
public class MoveFrameFactory {

	/** A drag longer than this, in pixels, is a swipe rather than a tap. */
	static final float TAP_SQUARE = 14;
	/**
	 * Seconds the settling moveTo takes.
	 */
	static final float SETTLE_TIME = 0.2f;

	Stage stage;
	ScreenSet.Obj area;
	Array<MoveFrame> frames = new Array<MoveFrame>();
	/**
	 * Index of the page resting over the area; it is 0 at first and kept between 0 and frames.size
	 * - 1 by touchUp.
	 */
	int current = 0;

	public MoveFrameFactory(Stage stage, ScreenSet.Obj area) {
		this.stage = stage;
		this.area = area;
	}

	/** The next page stands a page width to the right of the last one. */
	public void addFrame(MoveFrame frame) {
		// e.g. with the area at x 0 and 480 wide, a third page (size 2) goes to x 960.
		frame.setPosition(area.x + area.width * frames.size, area.y);
		frames.add(frame);
	}

	public void finish() {
		InputListener swipe = new InputListener() {
			float startX;
			boolean swiping;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first finger swipes; other pointers are declined, so this listener gets
				// no drag or release for them.
				if (pointer != 0)
					return false;
				startX = event.getStageX();
				swiping = false;
				// Stops a settle still running, so a moveTo doesn't fight the new drag.
				for (MoveFrame frame : frames)
					frame.clearActions();
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				float dx = event.getStageX() - startX;
				// Until the finger passes TAP_SQUARE the touch is left alone as a possible tap, so
				// buttons still get their clicks.
				if (!swiping && Math.abs(dx) > TAP_SQUARE) {
					swiping = true;
					// A drag that starts on a button is a swipe: the button loses the touch.
					stage.cancelTouchFocusExcept(this, event.getListenerActor());
				}
				// Positions come from the resting layout plus the whole drag, not from summed
				// steps, so a missed event can't make the pages drift.
				if (swiping)
					placeFrames(-current * area.width + dx);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// A touch that never became a swipe leaves the pages where they are.
				if (!swiping)
					return;
				// The first page's distance from the area tells how far the row moved; e.g. area
				// 480 wide, first page at x -300: 300 / 480 = 0.625 rounds to page 1.
				float offset = frames.first().getX() - area.x;
				current = Math.round(-offset / area.width);
				// Clamping stops a swipe past the ends: a further left drag from the last page
				// rounds to an index beyond it and is pulled back.
				current = Math.max(0, Math.min(frames.size - 1, current));
				for (int i = 0; i < frames.size; i++)
					frames.get(i).addAction(Actions.moveTo(area.x + area.width * (i - current), area.y, SETTLE_TIME));
			}
		};
		for (MoveFrame frame : frames)
			frame.addListener(swipe);
	}

	/**
	 * Every page's x comes from one row offset, so they stay a width apart; y is left as it is.
	 */
	void placeFrames(float offset) {
		for (int i = 0; i < frames.size; i++)
			frames.get(i).setX(area.x + area.width * i + offset);
	}

	/** Takes the pages off the stage. */
	public void dispose() {
		// clear drops each page's children and listeners, the swipe listener among them, before
		// remove takes the page off the stage.
		for (Actor frame : frames) {
			frame.clear();
			frame.remove();
		}
		frames.clear();
	}
}
