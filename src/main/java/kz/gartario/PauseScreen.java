/*
 * Pause menu drawn over the shared background, with a title and two buttons: go back to the
 * running game or leave for the level menu. Texts and fonts come from MyGame on each show and
 * resume through refreshMenu, so a locale change takes effect the next time the screen appears.
 * Both buttons, and the BACK key, play a click, fade the stage out over half a second and switch
 * screens from a run action queued after the fade.
 */
package kz.gartario;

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
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Locale;
import java.util.Properties;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;

/**
 * Acts as the Screen and as the fallback input processor behind the stage, which is how keyDown
 * gets the BACK key.
 */
public class PauseScreen extends InputAdapter implements Screen {

    public static final String NAME = "PauseScreen";
    private final SpriteBatch batch;
    private final Stage stage;
    private Label optionLabel;
    private ImageTextButton.ImageTextButtonStyle textButtonStyle;
    private ImageTextButton backToGameButton;
    private ImageTextButton goToMenuButton;

    public PauseScreen() {

        float SCR_WIDTH = Gdx.graphics.getWidth();
        float SCR_HEIGHT =  Gdx.graphics.getHeight();

        batch = new SpriteBatch();

        // Buttons are 70% of the screen width and one sixth of that tall; on a 720-pixel-wide
        // screen that gives 504 by 84.
        float MENU_BTN_WIDTH = (70 * SCR_WIDTH / 100);
        float MENU_BTN_HEIGHT = MENU_BTN_WIDTH / 6;

        stage = new Stage();
        Table table = new Table();
        table.setSize(SCR_WIDTH, SCR_HEIGHT);
        table.setPosition(0, 0);
        stage.addActor(table);
        Skin skin = MyGame.getInstance().skin;
        optionLabel = new Label("", new Label.LabelStyle(MyGame.getInstance().menuLabelFont, Color.WHITE));
        table.row();
        // Leaves 60 pixels between the title and the first button; the table centres its single
        // column on screen.
        table.add(optionLabel).pad(0, 0, 60, 0);
        textButtonStyle = new ImageTextButton.ImageTextButtonStyle();
        textButtonStyle.up = skin.newDrawable("button_up", Color.WHITE);
        textButtonStyle.down = skin.newDrawable("button_down", Color.WHITE);
        textButtonStyle.font = MyGame.getInstance().menuButtonFont;
        textButtonStyle.fontColor = Color.WHITE;
        backToGameButton = new ImageTextButton("", textButtonStyle);
        backToGameButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                backToGame();
            }
        });

        table.row();
        // Bottom padding of 5% of the screen width (36 pixels at 720) separates the two buttons;
        // the last button gets none.
        table.add(backToGameButton).size(MENU_BTN_WIDTH, MENU_BTN_HEIGHT).pad(0, 0, 5 * SCR_WIDTH / 100, 0);
        goToMenuButton = new ImageTextButton("", textButtonStyle);

        goToMenuButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goToMenu();
            }
        });

        table.row();
        table.add(goToMenuButton).size(MENU_BTN_WIDTH, MENU_BTN_HEIGHT);
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        // The background goes first so the stage's actors are drawn over it.
        renderBackground();
        stage.act(delta);
        stage.draw();
    }

    /**
     * Uses the stage's batch in a separate begin/end pair, which must close before stage.draw
     * opens its own.
     */
    private void renderBackground() {
        Texture backgroundTexture = MyGame.getInstance().backgroundTexture;
        stage.getBatch().begin();
        stage.getBatch().draw(backgroundTexture, 0, 0);
        stage.getBatch().end();
    }

    @Override
    public void show() {
        // The stage handles touches first; whatever it does not consume reaches keyDown.
        InputMultiplexer inputMultiplexer = new InputMultiplexer(stage, this);
        Gdx.input.setInputProcessor(inputMultiplexer);
        refreshMenu();
        // Resetting alpha to 0 undoes the fadeOut from the previous exit before the 0.3-second
        // fade-in.
        stage.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.3f)));
        MyGame.getInstance().showAds(false);
    }

    private void refreshMenu() {
        Locale locale = MyGame.getInstance().getLocale();
        Properties i18NBundle = MyGame.getInstance().getI18N(locale);
        BitmapFont menuLabelFont = MyGame.getInstance().menuLabelFont;
        optionLabel.setStyle(new Label.LabelStyle(menuLabelFont, Color.WHITE));
        optionLabel.setText(i18NBundle.getProperty("menu.pause"));
        BitmapFont menuButtonFont = MyGame.getInstance().menuButtonFont;
        // Replaces the font on the shared style, then setStyle is called on each button so both
        // pick up the current font.
        textButtonStyle.font = menuButtonFont;
        backToGameButton.setText(i18NBundle.getProperty("menu.backToTheGame"));
        backToGameButton.setStyle(textButtonStyle);
        goToMenuButton.setText(i18NBundle.getProperty("menu.goToMenu"));
        goToMenuButton.setStyle(textButtonStyle);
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
        // Reattaches input and refreshes the texts in case the locale or fonts changed while
        // paused.
        InputMultiplexer inputMultiplexer = new InputMultiplexer(stage, this);
        Gdx.input.setInputProcessor(inputMultiplexer);
        refreshMenu();
    }

    @Override
    public void dispose() {
        Gdx.input.setInputProcessor(null);
        batch.dispose();
        stage.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        // BACK leaves for the level menu rather than returning to the game.
        if(keycode == Input.Keys.BACK){
            goToMenu();
        }
        return false;
    }


    /**
     * Returns to the existing game through showGameScreen, which neither restarts nor uses a
     * continue bonus.
     */
    private void backToGame() {
        MyGame.getInstance().clickSoundPlay();
        SequenceAction seq = new SequenceAction();
        seq.addAction(fadeOut(0.5f));
        seq.addAction(run(new Runnable() {
            @Override
            public void run() {
                MyGame.getInstance().showGameScreen();
            }
        }));
        stage.addAction(seq);
    }

    /**
     * Shared by the menu button and the BACK key; the level screen is shown only once the
     * half-second fade has finished.
     */
    private void goToMenu() {
        MyGame.getInstance().clickSoundPlay();
        SequenceAction seq = new SequenceAction();
        seq.addAction(fadeOut(0.5f));
        seq.addAction(run(new Runnable() {
            @Override
            public void run() {
                MyGame.getInstance().showLevelScreen();
            }
        }));
        stage.addAction(seq);
    }
}
