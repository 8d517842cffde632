/*
 * A libGDX game entry point that owns the shared audio and switches between the start, game, end
 * and shop screens. The constructor copies the music preference from the SDK object and uses that
 * same value as the sound preference. create loads the audio, starts the looping music if enabled
 * and opens the start screen. Each transition method builds the next frame, disposes the current
 * one and nulls its field, so normally only one frame field is set. The screens call back into the
 * play and music methods, which check the on/off flags.
 */
package com.galnera.android;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class Colorful extends Game {

	public boolean musicState = true;
	public boolean soundState = true;
	
	StartFrame start;
	GameFrame game;
	EndFrame end;
	ShopFrame shop;
	
	private Music music;
	private Sound butSound;
	private Sound findSound;
	private Sound endSound;
	private Sound propSound;
	
	SDKconnect sdk;
	
	public Colorful(SDKconnect sdk) {
		this.sdk = sdk;
		this.musicState = sdk.isMusicOn();
		this.soundState = this.musicState;
	}
	
	@Override
	public void create() {
		// Stops the system from handling BACK so the frames can poll it themselves.
		Gdx.input.setCatchBackKey(true);
		
		music = Gdx.audio.newMusic(Gdx.files.internal("sound/music.mp3"));
		butSound = Gdx.audio.newSound(Gdx.files.internal("sound/button.wav"));
		findSound = Gdx.audio.newSound(Gdx.files.internal("sound/find.wav"));
		endSound = Gdx.audio.newSound(Gdx.files.internal("sound/end.wav"));
		propSound = Gdx.audio.newSound(Gdx.files.internal("sound/prop.wav"));
		
		music.setLooping(true);
		if(musicState)
			music.play();
		
		// The StartFrame is stored because startToGame and startToShop later hide and dispose it.
		start = new StartFrame(this);
		setScreen(start);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		music.dispose();
		butSound.dispose();
		findSound.dispose();
		endSound.dispose();
		propSound.dispose();
	}
	
	/**
	 * The flag changes only through musicChange, and the music starts or stops with it.
	 */
	public boolean isMusicOn() {
		return musicState;
	}
	
	public boolean isSoundOn() {
		return soundState;
	}
	
	/**
	 * Changing this flag only stops later effects; a sound that is already playing keeps going.
	 */
	public void soundChange() {
		if(soundState) soundState = false;
		else soundState = true;
	}
	
	public void musicChange() {
		if(musicState) {
			musicState = false;
			music.stop();
		}
		else {
			musicState = true;
			music.play();
		}
	}
	
	/**
	 * Call this only while the start frame is active, or start is null here. The new frame is
	 * built before the old one is disposed, and setScreen then calls show on it, which is where
	 * the frame loads its assets.
	 */
	public void startToGame() {
		start.hide();
		game = new GameFrame(this);
		start.dispose();
		start = null;
		setScreen(game);
	}
	
	/**
	 * The same hide, build, dispose, null, setScreen order as startToGame; it needs game to be
	 * set.
	 */
	public void gameToStart() {
		game.hide();
		start = new StartFrame(this);
		game.dispose();
		game = null;
		setScreen(start);
	}
	
	public void endToStart() {
		end.hide();
		start = new StartFrame(this);
		end.dispose();
		end = null;
		setScreen(start);		
	}
	
	public void gameToEnd() {
		game.hide();
		end = new EndFrame(this);
		game.dispose();
		game = null;
		setScreen(end);
	}
	
	public void endToGame() {
		end.hide();
		game = new GameFrame(this);
		end.dispose();
		end = null;
		setScreen(game);
	}
	
	public void startToShop() {
		start.hide();
		shop = new ShopFrame(this);
		start.dispose();
		start = null;
		setScreen(shop);
	}
	
	public void shopToStart() {
		shop.hide();
		start = new StartFrame(this);
		shop.dispose();
		shop = null;
		setScreen(start);
	}
	
	public void playButSound() {
		if(isSoundOn())
			butSound.play();
	}
	
	public void playFindSound() {
		if(isSoundOn())
			findSound.play();
	}
	
	public void playPropSound() {
		if(isSoundOn())
			propSound.play();
	}
	
	public void playEndSound() {
		if(isSoundOn())
			endSound.play();
	}
	
	/**
	 * Only stops or restarts music when the preference is on, so a pause and resume cycle never
	 * starts music the player switched off.
	 */
	public void stopMusic() {
		if(isMusicOn())
			music.stop();
	}
	
	public void resumeMusic() {
		if(isMusicOn())
			music.play();
	}
}
