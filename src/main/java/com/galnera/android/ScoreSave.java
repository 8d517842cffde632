/*
 * Persists the best score in a local score.xml file. The first run writes 0, and later runs read
 * the stored value. Saves are only ever accepted when they do not lower the record.
 */
package com.galnera.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;

public class ScoreSave {

    FileHandle file;
    private int score;

    public ScoreSave() {


        file = Gdx.files.local("score.xml");

        if (!file.exists()) {
            score = 0;
            try {
                file.file().createNewFile();
                saveFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            readFile();
        }
    }

    /**
     * Overwrites the file as <ScoreSave><score score=".."/></ScoreSave>.
     */
    protected void saveFile() {
        XmlWriter writer = new XmlWriter(file.writer(false));
        try {
            writer.element("ScoreSave")
                    .element("score")
                    .attribute("score", score).pop()
                    .pop().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a parse failure the error is printed and the score stays 0.
     */
    protected void readFile() {

        XmlReader reader = new XmlReader();
        try {
            XmlReader.Element element = reader.parse(file);
            score = element.getChildByName("score").getIntAttribute("score");
        } catch (SerializationException e) {
            e.printStackTrace();
        }

    }

    public int getScore() {
        return score;
    }

    /**
     * Writes only when the new value is not lower than the stored one, and returns whether it did.
     * Example: stored 12 and 9 return false, while 12 and 12 rewrite and return true.
     */
    public boolean saveScore(int score) {

        if (this.score <= score) {
            this.score = score;
            saveFile();
            return true;
        }
        return false;
    }

}
