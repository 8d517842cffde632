/*
 * Persists the hint count and a rookie flag in a local prop.xml file. On first run it creates the
 * file holding 2 hints with rookie off; otherwise it reads the stored values. Each setter updates
 * its field and rewrites the whole file.
 */
package com.galnera.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;

public class PropSave {

    private FileHandle file;

    private boolean isRookie;
    private int findNums;


    public PropSave() {
        file = Gdx.files.local("prop.xml");
        if (!file.exists()) {
            findNums = 2;
            isRookie = false;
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
     * Overwrites the file as <PropSave><prop findNums=".." rookie="0|1"/></PropSave>, with the
     * flag stored as 1 or 0.
     */
    protected void saveFile() {
        XmlWriter writer = new XmlWriter(file.writer(false));
        try {
            writer.element("PropSave")
                    .element("prop")
                    .attribute("findNums", findNums)
                    .attribute("rookie", isRookie == true ? 1 : 0)
                    .pop().pop().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * If parsing throws, the error is printed and both fields keep their Java defaults, 0 and
     * false.
     */
    protected void readFile() {
        XmlReader reader = new XmlReader();
        try {
            XmlReader.Element element = reader.parse(file);
            findNums = element.getChildByName("prop").getIntAttribute("findNums");
            isRookie = element.getChildByName("prop").getIntAttribute("rookie") == 1 ? true : false;
        } catch (SerializationException e) {
            e.printStackTrace();
        }
    }

    public int getFindNums() {
        return findNums;
    }

    public void saveFindNums(int finds) {
        findNums = finds;
        saveFile();
    }

    public boolean getRookie() {
        return isRookie;
    }

    /**
     * Sets the flag and persists it at once; nothing here clears it again.
     */
    public void hasRookie() {
        isRookie = true;
        saveFile();
    }
}
