/*
 * Draws a level button: its texture stretched to the actor's bounds, with the level number centred
 * on top. Both are tinted by the actor colour times the parent alpha. Size starts at the texture's
 * pixel size.
 */
package kz.gartario;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class LevelActor extends Actor {

    private StringBuilder builder = new StringBuilder(20);
    private GlyphLayout layout = new GlyphLayout();
    private final Texture toDraw;
    private final int num;
    private final BitmapFont font;

    public LevelActor(int num, Texture toDraw, BitmapFont font) {
        this.toDraw = toDraw;
        this.num = num;
        this.font = font;
        setSize(toDraw.getWidth(), toDraw.getHeight());
        setPosition(0, 0);
    }

    @Override
    public void draw(Batch batch, float alpha) {
        // Batch colour is saved and restored so the tint does not spill into later draws.
        float tmp = batch.getPackedColor();

        Color c = getColor();
        // The actor's own alpha is multiplied by the parent alpha.
        batch.setColor(c.r, c.g, c.b, c.a * alpha);
        batch.draw(toDraw, getX(), getY(), getWidth(), getHeight());
        batch.setPackedColor(tmp);

        // Builder and layout are reused so no String is allocated each frame.
        builder.setLength(0);
        builder.append(num);
        font.setColor(c.r, c.g, c.b, c.a * alpha);

        layout.setText(font, builder);
        float fontWidth = layout.width;
        float fontHeight = layout.height;

        // Font y is the text's top, so adding half the height centres it vertically; a 100x100
        // actor at (0,0) with 30x20 text draws at (35, 60).
        font.draw(batch, builder, getX() + getWidth() / 2 - fontWidth / 2, getY() + getHeight() / 2 + fontHeight / 2);

    }

    public int getNum() {
        return num;
    }
}
