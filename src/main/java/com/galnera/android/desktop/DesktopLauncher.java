/*
 * Runs the game on the desktop: main creates the SDK object, calls its initial, hands it to
 * Colorful and starts the LWJGL3 backend. config gives a 480 by 800 window, and the test harness
 * reuses that same window.
 */
package com.galnera.android.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galnera.android.Colorful;

/**
 * Starts the game on the desktop in a portrait window, with the channel SDK stand-in.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		StandInSDK sdk = new StandInSDK();
		sdk.initial();
		new Lwjgl3Application(new Colorful(sdk), config());
	}

	/** A portrait window, as on a phone. */
	public static Lwjgl3ApplicationConfiguration config() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Colorful");
		config.setWindowedMode(480, 800);
		return config;
	}
}
