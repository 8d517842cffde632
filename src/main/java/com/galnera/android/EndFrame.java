/*
 * The failure screen, with a background, a title image, and home and retry buttons. show computes
 * the layout into Obj boxes, loads the atlas, builds the actors, connects them to the Colorful
 * transitions and makes the stage the input target. render draws the stage and polls the BACK key.
 * dispose releases the atlas and stage, so it must come after show has run.
 */
package com.galnera.android;

import static solomon.common.ScreenSet.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import solomon.common.ScreenSet.Obj;

public class EndFrame implements Screen {
	Stage stage;
	Image background;
	Image title;
	Button retry;
	Button home;

	TextureAtlas atlas;

	Obj backgroundObj;
	Obj titleObj;
	Obj retryObj;
	Obj homeObj;

	/**
	 * These two flags stop a BACK press still held from the previous screen from skipping this
	 * one.
	 */
	boolean isBackReleased = false;
	boolean isBackPressed = false;

	Colorful game;

	public EndFrame(Colorful game) {
		this.game = game;
	}

	@Override
	public void render(float delta) {
		stage.act();
		stage.draw();

		// A back press only counts once the key has been released after entering this screen
		if (!isBackReleased && !Gdx.input.isKeyPressed(Keys.BACK)) {
			isBackReleased = true;
		}
		// isBackPressed makes the transition fire once even if BACK stays held for several frames
		// before the screen changes.
		if (isBackReleased && !isBackPressed && Gdx.input.isKeyPressed(Keys.BACK)) {
			isBackPressed = true;
			game.endToStart();
		}
			
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		// This must come first, because it creates the Obj fields that the set calls below read.
		calculatePosition();
		atlas = new TextureAtlas(Gdx.files.internal("picture/pack.atlas"));
		background = new Image(atlas.findRegion("failue_background"));
		title = new Image(atlas.findRegion("failue_icon"));
		backgroundObj.set(background);
		titleObj.set(title);
		
		home = new Button(new TextureRegionDrawable(
				atlas.findRegion("home")), new TextureRegionDrawable(
				atlas.findRegion("home_clicked")));
		retry = new Button(new TextureRegionDrawable(
				atlas.findRegion("retry")), new TextureRegionDrawable(
				atlas.findRegion("retry_clicked")));
		homeObj.set(home);
		retryObj.set(retry);
		stage = new Stage();
		stage.addActor(background);
		stage.addActor(title);
		stage.addActor(home);
		stage.addActor(retry);

		// touchDown plays the click sound at the moment of the press. It still delegates to super,
		// because the ClickListener needs that to track the press and later call clicked.
		home.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event,
					float x, float y, int pointer, int button) {
				game.playButSound();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// This leads to this frame being disposed through Colorful.
				game.endToStart();
				
			}
		});
		retry.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event,
					float x, float y, int pointer, int button) {
				game.playButSound();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.endToGame();

			}
		});
		Gdx.input.setInputProcessor(stage);
		
	}

	/**
	 * Sizes scale with screen width. On a 1000-pixel-wide screen the title is 800 by 200, placed
	 * 200 plus 5% of the height below the top. The buttons are 300-pixel squares, and dis is 50.
	 */
	public void calculatePosition() {
		backgroundObj = new Obj();
		setFullScreen(backgroundObj);
		titleObj = new Obj();
		titleObj.width = (int) (getScreenWidth() * 0.8f);
		titleObj.height = titleObj.width / 4;
		setCenterOfHorizonta(titleObj);
		titleObj.y = getScreenHeight() - titleObj.height
				- (int) (0.05f * getScreenHeight());
		int sideLength = (int) (getScreenWidth() * 0.3f);
		int dis = getScreenWidth() / 20;
		// An invisible box built from 2*dis and sideLength, centered horizontally. It serves only
		// as the anchor the two buttons are placed beside, each offset by dis.
		Obj center = new Obj(dis * 2, sideLength);
		setCenterOfHorizonta(center);
		homeObj = new Obj(sideLength, sideLength);
		setLeftTo(homeObj, center, dis);
		setCenterOfVertical(homeObj);
		retryObj = new Obj(sideLength, sideLength);
		setRightTo(retryObj, center, dis);
		setCenterOfVertical(retryObj);
		
	}

	@Override
	public void hide() {

	}

	@Override
	public void dispose() {
		// Clearing the actors removes their listeners before the textures they draw are released
		// with the atlas.
		background.clear();
		title.clear();
		home.clear();
		retry.clear();
		atlas.dispose();
		stage.dispose();

	}

	@Override
	public void pause() {
		// Delegates to Colorful so the music toggle preference is respected.
		game.stopMusic();
	}

	@Override
	public void resume() {
		game.resumeMusic();
	}

}
