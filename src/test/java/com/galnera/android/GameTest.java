/*
 * Gives every test subclass a fresh GameHarness after deleting the save files and closes it after
 * each test. saved reads one int attribute straight from an XML save file.
 */
package com.galnera.android;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;

/** Each test starts the game on a first run and closes it afterwards. */
abstract class GameTest {
	GameHarness h;

	@BeforeEach
	void startGame() {
		GameHarness.clearSaves();
		h = new GameHarness();
	}

	/** An attribute of the save file's element, as written to the working folder. */
	static int saved(String file, String element, String attribute) {
		// Gdx.files.local resolves against the working folder, where clearSaves deletes.
		return new XmlReader().parse(Gdx.files.local(file)).getChildByName(element).getIntAttribute(attribute);
	}

	@AfterEach
	void closeGame() throws InterruptedException {
		h.close();
	}
}
