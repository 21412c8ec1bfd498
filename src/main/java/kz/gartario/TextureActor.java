package kz.gartario;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws one texture stretched to the actor's bounds. With no texture set it draws nothing.
 */
public class TextureActor extends Actor {
    private Texture toDraw;

    public TextureActor() {
    }

    /**
     * Sizes the actor to the texture's pixel size, so a 64x32 texture gives a 64x32 actor. A null
     * texture leaves the size at zero.
     */
    public TextureActor(Texture texture) {
        toDraw = texture;
        if (texture != null) {
            setSize(texture.getWidth(), texture.getHeight());
        }
        setPosition(0, 0);
    }

    /**
     * The actor is not resized to the new texture.
     */
    public void setTexture(Texture texture) {
        toDraw = texture;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (toDraw != null) {
            Color temp = batch.getColor();
            // Writes the parent alpha into this actor's own color, replacing any alpha set on it.
            getColor().a = parentAlpha;
            batch.setColor(getColor());
            batch.draw(toDraw, getX(), getY(), getWidth(), getHeight());
            batch.setColor(temp);
        }
    }
}
