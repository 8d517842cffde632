/*
 * Holds one page's actors in a Group that starts with the area's bounds. addActor turns rectangles
 * given in screen positions into the page's own coordinates, and finish puts the page on the
 * stage, where MoveFrameFactory later moves it.
 */
package solomon.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * One page of a swipeable area. It starts over the area; MoveFrameFactory lays the pages side by
 * side and moves them together.
 */
public class MoveFrame extends Group {

	Stage stage;
	ScreenSet.Obj area;

	public MoveFrame(Stage stage, ScreenSet.Obj area) {
		this.stage = stage;
		this.area = area;
		area.set(this);
	}

	/**
	 * Puts the actor where obj places it on the screen while the page is over the area. Actors
	 * that are not clickable only show, so a touch on them goes to the page.
	 */
	public void addActor(Actor actor, ScreenSet.Obj obj, boolean clickable) {
		// Subtracting the area's corner keeps obj's screen position while the page sits over the
		// area; e.g. area at (0,100) and obj at (20,150) gives local (20,50).
		actor.setBounds(obj.x - area.x, obj.y - area.y, obj.width, obj.height);
		if (!clickable)
			actor.setTouchable(Touchable.disabled);
		addActor(actor);
	}

	/** The page is complete: it is shown on the stage. */
	public void finish() {
		stage.addActor(this);
	}
}
