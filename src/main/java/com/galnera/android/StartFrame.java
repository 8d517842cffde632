/*
 * Drives the start menu. show() loads the atlas, computes all rectangles, builds a background, a
 * logo and five buttons, and puts them on a fresh stage with their click handlers. Every button
 * plays the button sound on press. Start, shop and exit act on release, while the music and sound
 * buttons flip the game setting and swap their own images to match. The back key asks the SDK to
 * exit, guarded by two flags that hasFocus resets when the screen regains input.
 */
package com.galnera.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import solomon.common.ScreenSet;
import solomon.common.ScreenSet.Obj;

public class StartFrame implements Screen {
	Colorful game;
	
	Stage stage;
	TextureAtlas atlas;
	Image background;
	Image icon;
	Button start;
	Button shop;
	Button exit;
	Button music;
	Button sound;

	Obj backgroundObj;
	Obj iconObj;
	Obj startObj;
	Obj shopObj;
	Obj exitObj;
	Obj musicObj;
	Obj soundObj;
	
	boolean isBackReleased=false;//等返回键先松开一次，避免仍按着的返回键直接触发退出
	boolean isBackPressed=false;
	
	public StartFrame(Colorful colorful) {
		this.game=colorful;
	}

	@Override
	public void render(float delta) {
		stage.act();
		stage.draw();
		if (!isBackReleased && !Gdx.input.isKeyPressed(Keys.BACK)) isBackReleased=true;
		// Example: if the back key is still held on arrival, isBackReleased stays false, and the
		// first frame the key is up sets it. The next press then calls exitGame once, and
		// isBackPressed blocks any further call until hasFocus clears both flags.
		if (isBackReleased && !isBackPressed && Gdx.input.isKeyPressed(Keys.BACK)) {
			isBackPressed=true;
			game.sdk.exitGame(this);
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		atlas=new TextureAtlas(Gdx.files.internal("picture/pack.atlas"));
		// calculatePosition must come before the Obj.set calls below, since it creates every Obj
		// field those calls use. It does not touch the atlas.
		calculatePosition();
		stage=new Stage();

		background=new Image(atlas.findRegion("background"));
		icon=new Image(atlas.findRegion("icon"));
		start=new Button(new TextureRegionDrawable(atlas.findRegion("start")), 
				new TextureRegionDrawable(atlas.findRegion("start_clicked")));
		shop=new Button(new TextureRegionDrawable(atlas.findRegion("shop")), 
				new TextureRegionDrawable(atlas.findRegion("shop_clicked")));
		exit=new Button(new TextureRegionDrawable(atlas.findRegion("exit")), 
				new TextureRegionDrawable(atlas.findRegion("exit_clicked")));
		// Built with an empty style so the up and down images can be picked from the current
		// setting. The click handler swaps them the same way.
		music=new Button(new ButtonStyle());
		if (game.isMusicOn()) {
			music.getStyle().up=new TextureRegionDrawable(atlas.findRegion("music"));
			music.getStyle().down=new TextureRegionDrawable(atlas.findRegion("music_clicked"));
		}
		else {
			music.getStyle().up=new TextureRegionDrawable(atlas.findRegion("music_close"));
			music.getStyle().down=new TextureRegionDrawable(atlas.findRegion("music_close_clicked"));
		}
		sound=new Button(new ButtonStyle());
		if (game.isSoundOn()) {
			sound.getStyle().up=new TextureRegionDrawable(atlas.findRegion("sound"));
			sound.getStyle().down=new TextureRegionDrawable(atlas.findRegion("sound_clicked"));
		}
		else {
			sound.getStyle().up=new TextureRegionDrawable(atlas.findRegion("sound_close"));
			sound.getStyle().down=new TextureRegionDrawable(atlas.findRegion("sound_close_clicked"));
		}
		
		backgroundObj.set(background);
		iconObj.set(icon);
		startObj.set(start);
		shopObj.set(shop);
		exitObj.set(exit);
		musicObj.set(music);
		soundObj.set(sound);
		
		// The stage draws actors in the order they were added, so the background goes first and
		// sits behind the rest.
		stage.addActor(background);
		stage.addActor(icon);
		stage.addActor(start);
		stage.addActor(shop);
		stage.addActor(exit);
		stage.addActor(music);
		stage.addActor(sound);
		
		
		addListener();
		Gdx.input.setInputProcessor(stage);
	}
	
	public void addListener() {
		start.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x,
					float y, int pointer, int button) {
				game.playButSound();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				game.startToGame();
			}
		});
		shop.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x,
					float y, int pointer, int button) {
				game.playButSound();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				game.startToShop();
			}
		});
		exit.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x,
					float y, int pointer, int button) {
				game.playButSound();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// This button ends the application directly, unlike the back key, which goes
				// through the SDK.
				Gdx.app.exit();
			}
		});
		music.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x,
					float y, int pointer, int button) {
				game.playButSound();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// The setting is toggled first and then read back, so the images follow the new
				// state. Changing the style object alters what the existing button draws, with no
				// new button needed.
				game.musicChange();
				if (game.isMusicOn()) {
					music.getStyle().up=new TextureRegionDrawable(atlas.findRegion("music"));
					music.getStyle().down=new TextureRegionDrawable(atlas.findRegion("music_clicked"));
				}
				else {
					music.getStyle().up=new TextureRegionDrawable(atlas.findRegion("music_close"));
					music.getStyle().down=new TextureRegionDrawable(atlas.findRegion("music_close_clicked"));
				}
			}
		});
		sound.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x,
					float y, int pointer, int button) {
				game.playButSound();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Follows the same pattern as the music button, for the sound setting.
				game.soundChange();
				if (game.isSoundOn()) {
					sound.getStyle().up=new TextureRegionDrawable(atlas.findRegion("sound"));
					sound.getStyle().down=new TextureRegionDrawable(atlas.findRegion("sound_clicked"));
				}
				else {
					sound.getStyle().up=new TextureRegionDrawable(atlas.findRegion("sound_close"));
					sound.getStyle().down=new TextureRegionDrawable(atlas.findRegion("sound_close_clicked"));
				}
			}
		});
	}
	
	/**
	 * Example for a 720 by 1280 screen: the logo is 720 wide and 335 high, at y 1216 - 335 = 881.
	 * Exit, shop and start are 576 by 144, with exit at y 64 and 25 passed as the gap to setUpTo.
	 * Each setUpTo call reads the rectangle before it, so the order matters.
	 */
	public void calculatePosition() {
		backgroundObj=new Obj();
		ScreenSet.setFullScreen(backgroundObj);
		
		iconObj=new Obj();
		iconObj.width=(int)(ScreenSet.getScreenWidth()*1.0f);
		iconObj.height=(int)(iconObj.width/2.148f);
		ScreenSet.setCenterOfHorizonta(iconObj);
		iconObj.y=(int)(ScreenSet.getScreenHeight()*0.95f)-iconObj.height;
		
		exitObj=new Obj();
		exitObj.width=(int)(ScreenSet.getScreenWidth()*0.8f);
		exitObj.height=exitObj.width/4;
		ScreenSet.setCenterOfHorizonta(exitObj);
		exitObj.y=(int)(ScreenSet.getScreenHeight()*0.05f);
		int between=(int)(ScreenSet.getScreenHeight()*0.02f);
		shopObj=new Obj(exitObj.width, exitObj.height);
		ScreenSet.setCenterOfHorizonta(shopObj);
		ScreenSet.setUpTo(shopObj, exitObj, between);
		
		startObj=new Obj(exitObj.width,exitObj.height);
		ScreenSet.setCenterOfHorizonta(startObj);
		ScreenSet.setUpTo(startObj, shopObj, between);
		
		// The music and sound squares take the button height as their side. Sound copies music's y
		// instead of computing its own, so both share one row, and their x values come only from
		// setLeftTo and setRightTo against the start button.
		musicObj=new Obj();
		musicObj.height=exitObj.height;
		musicObj.width=musicObj.height;
		ScreenSet.setUpTo(musicObj, startObj, between);
		ScreenSet.setLeftTo(musicObj, startObj, -musicObj.width);
		
		soundObj=new Obj(musicObj.width, musicObj.height);
		soundObj.y=musicObj.y;
		ScreenSet.setRightTo(soundObj, startObj, -soundObj.width);
		
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {
		game.stopMusic();
	}

	@Override
	public void resume() {
		game.resumeMusic();
	}

	@Override
	public void dispose() {
		// Actors are cleared first, then the atlas their drawables come from, and the stage last.
		background.clear();
		icon.clear();
		start.clear();
		shop.clear();
		exit.clear();
		music.clear();
		sound.clear();
		atlas.dispose();
		stage.dispose();
	}

	/**
	 * Resets both back-key flags, so after input returns the key must be released and pressed
	 * again before exitGame is called. It also hands input back to the stage.
	 */
	public void hasFocus() {
		isBackReleased=false;
		isBackPressed=false;
		Gdx.input.setInputProcessor(stage);
	}
	
}
