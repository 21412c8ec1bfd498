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
            // The batch's colour is kept as a value, because getColor returns the batch's own object.
            float temp = batch.getPackedColor();
            // The actor's own alpha is multiplied by the parent alpha, so both fades show.
            Color color = getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            batch.draw(toDraw, getX(), getY(), getWidth(), getHeight());
            batch.setPackedColor(temp);
        }
    }
}
