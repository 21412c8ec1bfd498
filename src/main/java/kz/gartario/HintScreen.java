/*
 * Shows the hint for the current level: an optional image, a wrapped text line and a continue
 * button stacked in one full-screen table over the shared background texture. The layout is built
 * once in the constructor. refreshMenu fills it from the current locale's properties and level
 * number each time the screen is shown or resumed, so one instance serves every level. Leaving by
 * the button or the back key disables input, fades the stage out and then asks the game to show
 * and initialise the game screen.
 */
package kz.gartario;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.Locale;
import java.util.Properties;

import kz.gartario.level.LevelFactory;

public class HintScreen extends InputAdapter implements Screen {

    public static final String NAME = "HintScreen";
    private Texture imageTexture;
    private Label hintLabel;
    private ImageTextButton closeButton;
    private LevelFactory levelFactory;
    private ImageTextButton.ImageTextButtonStyle textButtonStyle;
    private final SpriteBatch batch;
    private final Stage stage;
    private TextureActor image;

    public HintScreen(LevelFactory levelFactory) {
        this.levelFactory = levelFactory;
        float srcW = Gdx.graphics.getWidth();
        float srcH = Gdx.graphics.getHeight();
        batch = new SpriteBatch();
        MyGame mg = MyGame.getInstance();
        // Button is 70% of the screen width and a sixth of that high; on a 1080-wide screen that
        // is 756x126.
        float tw = 70f * srcW / 100f;
        float th = tw / 6f;
        Skin skin = mg.skin;

        stage = new Stage();
        Table t = new Table();

        t.setSize(srcW, srcH);
        t.setPosition(0f, 0f);
        stage.addActor(t);

        image = new TextureActor();
        t.row();
        // Image cell is a square 60% of the screen width, with 5% of the screen height as bottom
        // padding.
        t.add(image).pad(0, 0, srcH * 5 / 100, 0).size(60 * srcW / 100,60 * srcW / 100);

        hintLabel = new Label("", new Label.LabelStyle(MyGame.getInstance().hintFont, Color.WHITE));
        hintLabel.setAlignment(Align.center);
        hintLabel.setWrap(true);
        hintLabel.setWidth(100);
        t.row();
        // Wrapping needs a fixed width; the cell gives the label 80% of the screen width.
        t.add(hintLabel).pad(0, 0, srcH * 5 / 100, 0).width(srcW * 80 / 100);
        textButtonStyle = new ImageTextButton.ImageTextButtonStyle();
        textButtonStyle.up = skin.newDrawable("button_up", Color.WHITE);
        textButtonStyle.down = skin.newDrawable("button_down", Color.WHITE);
        textButtonStyle.font = MyGame.getInstance().menuButtonFont;
        textButtonStyle.fontColor = Color.WHITE;
        closeButton = new ImageTextButton("", textButtonStyle);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goToGame();
            }
        });
        t.row();
        t.add(closeButton).size(tw, th);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Background is drawn first, in its own batch pass at its pixel size from the lower-left
        // corner, so stage actors land on top.
        renderBackground();

        stage.act(delta);
        stage.draw();
    }

    private void renderBackground() {
        Texture bgTexture = MyGame.getInstance().backgroundTexture;

        stage.getBatch().begin();
        stage.getBatch().draw(bgTexture, 0, 0);
        stage.getBatch().end();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {
        // Stage comes first in the multiplexer, so the back key reaches keyDown only if no stage
        // actor handles it.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
        refreshMenu();
        // alpha(0) makes each showing fade in from fully transparent.
        stage.addAction(sequence(alpha(0),
                fadeIn(0.3f)));
        MyGame.getInstance().showAds(false);
    }

    private void refreshMenu() {
        // Fonts and styles are reapplied on every refresh, picking up whichever fonts MyGame holds
        // now; texts come from the locale's properties.
        Locale locale = MyGame.getInstance().getLocale();
        Properties properties =  MyGame.getInstance().getI18N(locale);
        int levelNumber = MyGame.getInstance().getCurrentLevelNumber();

        hintLabel.setStyle(new Label.LabelStyle(MyGame.getInstance().hintFont, Color.WHITE));
        // Key is built from the level number, e.g. level 7 reads hint.7.name.
        hintLabel.setText(properties.getProperty("hint." + levelNumber + ".name"));

        textButtonStyle.font = MyGame.getInstance().menuButtonFont;
        closeButton.setText(properties.getProperty("menu.continue"));
        closeButton.setStyle(textButtonStyle);
        try {
            if (imageTexture != null) {
                // Old texture is freed and dropped before the next level's image is loaded, so it is
                // not leaked across visits and a level without an image draws none.
                imageTexture.dispose();
                imageTexture = null;
                image.setTexture(null);
            }
            // Loading throws GdxRuntimeException when no image file exists for the level; it is
            // caught below, leaving the image with no texture.
            imageTexture = new Texture("data/images/hint/" + levelNumber + ".png");
            image.setTexture(imageTexture);
        } catch (GdxRuntimeException ex) {
            // levels without a hint image keep the label only
        }
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void resume() {
        // Resume repeats show's input setup and refresh, but without the fade-in.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
        refreshMenu();
    }

    @Override
    public void dispose() {
        Gdx.input.setInputProcessor(null);
        // Only the last loaded image is still held; earlier ones were freed by refreshMenu.
        if (imageTexture != null) {
            imageTexture.dispose();
        }
        batch.dispose();
        stage.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK) {
            goToGame();
        }
        // Returning false leaves the key unconsumed for any later processor.
        return false;
    }

    private void goToGame() {
        // No further press queues another fade while this one runs.
        Gdx.input.setInputProcessor(null);
        MyGame.getInstance().clickSoundPlay();
        // After the 0.5 s fade-out completes, the runnable hands over to the game screen.
        SequenceAction sequence = new SequenceAction();
        sequence.addAction(fadeOut(0.5f));
        sequence.addAction(run(new Runnable() {
            @Override
            public void run() {
                MyGame.getInstance().showAndInitGameScreen();
            }
        }));
        stage.addAction(sequence);
    }
}
