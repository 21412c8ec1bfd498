/*
 * Reads the window size once, when the object is built; nothing shown updates it afterwards.
 */
package ru.gartario;

import com.badlogic.gdx.Gdx;

public class GWorld {

    public float screenWidth = Gdx.graphics.getWidth();
    public float screenHeight = Gdx.graphics.getHeight();

    public float getScreenHeight() {
        return screenHeight;
    }

    public float getScreenWidth() {
        return screenWidth;
    }
}
