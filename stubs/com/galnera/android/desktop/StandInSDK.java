/*
 * Answers purchases at once, as paid only after setPaid(true), and exits without asking.
 */
package com.galnera.android.desktop;

import com.badlogic.gdx.Gdx;
import com.galnera.android.SDKconnect;
import com.galnera.android.ShopFrame;
import com.galnera.android.StartFrame;

/**
 * Stand-in for the store channel's SDK, which on a phone supplies billing, the exit confirmation
 * and the channel's music setting. It is not the channel's SDK: no payment is taken and every
 * purchase answers unpaid, unless a test's own call to setPaid says otherwise.
 */
public class StandInSDK implements SDKconnect {

	private boolean paid = false;

	/** For tests only: makes later purchases answer paid (true) or unpaid (false). */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	@Override
	public void initial() {
		// nothing to set up on the desktop
	}

	@Override
	public void buy(int id, int num, ShopFrame shopFrame) {
		if (paid)
			shopFrame.buySucess(id, num);
		shopFrame.hasFocus();
	}

	/** The exit confirmation, always confirmed. */
	@Override
	public void exitGame(StartFrame startFrame) {
		Gdx.app.exit();
	}

	/** The channel's music setting: on. */
	@Override
	public boolean isMusicOn() {
		return true;
	}
}
