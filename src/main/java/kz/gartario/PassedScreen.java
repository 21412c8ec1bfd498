/*
 * Shows the end-of-level screen with a completion percentage and four ways on: spend a continue
 * bonus, open the shop through the square image button, restart the level, or return to the level
 * menu. The constructor builds the two-column table of actors once. Both show and resume call
 * refreshMenu, which re-reads the locale strings, the fonts, the stored bonus count and whether a
 * rewarded video is loaded, so setPassedPersents must be called before the screen appears for the
 * headline to carry the right number. Each choice plays a click, fades the stage out over half a
 * second and only then asks the MyGame singleton to switch screens, from a run action queued after
 * the fade.
 */
package kz.gartario;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.Locale;
import java.util.Properties;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;

/**
 * Acts as the Screen and, through InputAdapter, as the second input processor behind the stage, so
 * keyDown receives the keys the stage's actors do not handle.
 */
public class PassedScreen extends InputAdapter implements Screen {

    public static final String NAME = "PassedScreen";
    private final SpriteBatch batch;
    private final Stage stage;
    /**
     * Headline that spans both table columns; its style and text are rebuilt on every refreshMenu.
     */
    private Label optionLabel;
    /**
     * One style object shared by the three text buttons; refreshMenu swaps its font and then
     * reapplies it to each button with setStyle.
     */
    private ImageTextButton.ImageTextButtonStyle textButtonStyle;
    private ImageButton.ImageButtonStyle buyButtonStyle;
    private ImageTextButton continueButton;
    private ImageButton buyButton;
    private ImageTextButton startAgainnButton;
    private ImageTextButton goToMenuButton;
    /**
     * Percentage shown in the headline; it stays 0 until setPassedPersents is called.
     */
    private int passedPersents;

    public PassedScreen() {

        float SCR_WIDTH = Gdx.graphics.getWidth();
        float SCR_HEIGHT =  Gdx.graphics.getHeight();

        batch = new SpriteBatch();

        // Buttons are 70% of the screen width and one sixth of that tall; on a 1080-pixel-wide
        // screen that gives 756 by 126.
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
        // colspan(2) because the row below holds two cells (continue and buy), so the label
        // centres over both.
        table.add(optionLabel).colspan(2).pad(0, 0, 60, 0);
        textButtonStyle = new ImageTextButton.ImageTextButtonStyle();
        textButtonStyle.up = skin.newDrawable("button_up", Color.WHITE);
        textButtonStyle.down = skin.newDrawable("button_down", Color.WHITE);
        textButtonStyle.font = MyGame.getInstance().menuButtonFont;
        textButtonStyle.fontColor = Color.WHITE;
        // The gray disabled font colour is what marks the continue button as unavailable when no
        // bonus is stored.
        textButtonStyle.disabledFontColor = Color.GRAY;

        // These two textures are created and owned by this screen rather than the skin, and
        // dispose releases them through the buy style's drawables.
        Texture activeTexture = new Texture(Gdx.files.internal("data/images/plus_one_card.png"), Pixmap.Format.RGBA8888, false);
        Texture disabledTexture = new Texture(Gdx.files.internal("data/images/plus_one_card_disable.png"),
                Pixmap.Format.RGBA8888, false);
        buyButtonStyle = new ImageButton.ImageButtonStyle();
        buyButtonStyle.up = new TextureRegionDrawable(new TextureRegion(activeTexture));
        buyButtonStyle.disabled = new TextureRegionDrawable(new TextureRegion(disabledTexture));

        continueButton = new ImageTextButton("", textButtonStyle);
        continueButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                continueMenu();
            }
        });
        buyButton = new ImageButton(buyButtonStyle);
        buyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buyMenu();
            }
        });
        table.row();
        // The continue button is shortened by 1.3 button heights so that it and the square buy
        // button share one row; with 756 by 126 it is 756 − 163.8 = 592.2 wide, and together with
        // the 126-pixel buy cell the row is about as wide as the full-width buttons below.
        table.add(continueButton).size(MENU_BTN_WIDTH - 1.3f * MENU_BTN_HEIGHT, MENU_BTN_HEIGHT).pad(0, 0, 5 * SCR_WIDTH / 100, 0);
        table.add(buyButton).size(MENU_BTN_HEIGHT, MENU_BTN_HEIGHT).pad(0, 0, 5 * SCR_WIDTH / 100, 0);
        startAgainnButton = new ImageTextButton("", textButtonStyle);
        startAgainnButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                startAgainMenu();
            }
        });
        table.row();
        table.add(startAgainnButton).colspan(2).size(MENU_BTN_WIDTH, MENU_BTN_HEIGHT).pad(0, 0, 5 * SCR_WIDTH / 100, 0);
        goToMenuButton = new ImageTextButton("", textButtonStyle);
        goToMenuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toLevelMenu();
            }
        });
        table.row();
        table.add(goToMenuButton).colspan(2).size(MENU_BTN_WIDTH, MENU_BTN_HEIGHT).pad(0, 0, 5 * SCR_WIDTH / 100, 0);
    }

    public void setPassedPersents(int passedPersents) {
        this.passedPersents = passedPersents;
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void render(float delta) {
        // Resets the viewport to the whole window before clearing, so the frame does not depend on
        // viewport state left by another screen.
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        // The background is drawn with the stage's own batch, in its own begin/end pair, before
        // the stage draws, so the menu always appears on top of it at the texture's native size
        // from the origin.
        Batch batch = stage.getBatch();
        Texture backgroundTexture = MyGame.getInstance().backgroundTexture;
        batch.begin();
        batch.draw(backgroundTexture, 0, 0);
        batch.end();
        // act must run before draw so the fade actions advance each frame before the actors are
        // painted.
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void show() {
        // The stage comes first so buttons get touches before this screen; only unhandled events,
        // such as the BACK key, fall through to keyDown.
        InputMultiplexer inputMultiplexer = new InputMultiplexer(stage, this);
        Gdx.input.setInputProcessor(inputMultiplexer);
        refreshMenu();
        MyGame.getInstance().showAds(false);
        // Setting alpha to 0 before fading in also undoes the fadeOut that left the stage
        // transparent the last time this screen was left.
        stage.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.5f)));
        MyGame.getInstance().showInterstitalAdIfTimeExpired(stage, this);
    }

    private void refreshMenu() {
        Locale locale = MyGame.getInstance().getLocale();
        Properties i18NBundle = MyGame.getInstance().getI18N(locale);
        BitmapFont menuLabelFont = MyGame.getInstance().menuLabelFont;
        optionLabel.setStyle(new Label.LabelStyle(menuLabelFont, Color.WHITE));
        // For example, with passedPersents 75 the label reads the menu.passed string followed by "
        // 75%".
        optionLabel.setText(i18NBundle.getProperty("menu.passed") + " " + passedPersents + "%");
        BitmapFont menuButtonFont = MyGame.getInstance().menuButtonFont;
        textButtonStyle.font = menuButtonFont;
        // The continue bonus count is stored as text; a missing or non-numeric value is treated as
        // 0, while "3" yields a button labelled "(+3)" that can be pressed.
        String s = MyGame.getInstance().getProperty("options.bonus.continue");
        int count = 0;
        if (s != null) {
            try {
                count = Integer.valueOf(s);
            } catch (NumberFormatException e) {
                count = 0;
            }
        }
        continueButton.setText(i18NBundle.getProperty("menu.continueFromFail") + " (+" + count + ")");
        continueButton.setStyle(textButtonStyle);
        // setDisabled switches to the disabled look, and Touchable.disabled keeps touches from
        // reaching the ClickListener added in the constructor, so both are set together.
        if (count == 0) {
            continueButton.setDisabled(true);
            continueButton.setTouchable(Touchable.disabled);
        } else {
            continueButton.setDisabled(false);
            continueButton.setTouchable(Touchable.enabled);
        }
        // The buy button can only be pressed while a rewarded video is reported as loaded; this is
        // checked only on show and resume, not every frame.
        if(MyGame.getInstance().isRewardedVideoLoaded()){
            buyButton.setDisabled(false);
            buyButton.setTouchable(Touchable.enabled);
        } else {
            buyButton.setDisabled(true);
            buyButton.setTouchable(Touchable.disabled);
        }

        startAgainnButton.setText(i18NBundle.getProperty("menu.startAgain"));
        startAgainnButton.setStyle(textButtonStyle);
        goToMenuButton.setText(i18NBundle.getProperty("menu.goToMenu"));
        goToMenuButton.setStyle(textButtonStyle);
    }

    @Override
    public void hide() {
        // Detaching input keeps the hidden screen's stage and keyDown from reacting while another
        // screen is active.
        Gdx.input.setInputProcessor(null);
        MyGame.getInstance().showAds(false);
    }

    @Override
    public void pause() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void resume() {
        // Rebuilds the input chain and refreshes the texts, because the locale, the bonus count or
        // the rewarded-video state may have changed while paused.
        InputMultiplexer inputMultiplexer = new InputMultiplexer(stage, this);
        Gdx.input.setInputProcessor(inputMultiplexer);
        refreshMenu();
    }

    @Override
    public void dispose() {
        Gdx.input.setInputProcessor(null);
        // The stage owns only its actors, so the two textures loaded in the constructor are
        // released separately through the buy style's drawables.
        batch.dispose();
        stage.dispose();
        ((TextureRegionDrawable) buyButtonStyle.up).getRegion().getTexture().dispose();
        ((TextureRegionDrawable) buyButtonStyle.disabled).getRegion().getTexture().dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        // BACK does the same as the menu button; returning false leaves the event marked as not
        // handled.
        if (keycode == Input.Keys.BACK) {
            toLevelMenu();
        }
        return false;
    }

    /**
     * Restarts the level: after the fade, showAndInitGameScreen is asked for a freshly set-up game
     * screen.
     */
    private void startAgainMenu() {
        // No further press queues another fade while this one runs.
        Gdx.input.setInputProcessor(null);
        MyGame.getInstance().clickSoundPlay();
        SequenceAction seq = new SequenceAction();
        seq.addAction(fadeOut(0.5f));
        seq.addAction(run(new Runnable() {
            @Override
            public void run() {
                MyGame.getInstance().showAndInitGameScreen();
            }
        }));
        stage.addAction(seq);
    }

    /**
     * Same fade-then-switch pattern as startAgainMenu, leading to the level screen; it also serves
     * the BACK key.
     */
    private void toLevelMenu() {
        Gdx.input.setInputProcessor(null);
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

    /**
     * Leaves for the game through showAndContinueGameScreen and consumes one stored continue bonus
     * on the way.
     */
    private void continueMenu(){
        Gdx.input.setInputProcessor(null);
        MyGame.getInstance().clickSoundPlay();
        SequenceAction seq = new SequenceAction();
        seq.addAction(fadeOut(0.5f));
        seq.addAction(run(new Runnable() {
            @Override
            public void run() {
                // The count is read again inside the run action rather than reused from
                // refreshMenu, so the decrement applies to the value stored when the fade ends;
                // "2" becomes "1", while "0" or a missing or bad value stays "0".
                String s = MyGame.getInstance().getProperty("options.bonus.continue");
                int count = 0;
                if (s != null){
                    try {
                        count = Integer.valueOf(s);
                    } catch (NumberFormatException e){
                        count = 0;
                    }
                }
                // spend one continue bonus, never going below zero
                count--;
                if(count < 0) count = 0;
                MyGame.getInstance().setProperty("options.bonus.continue", String.valueOf(count));
                MyGame.getInstance().showAndContinueGameScreen();
            }
        }));
        stage.addAction(seq);
    }

    /**
     * Opens the shop after the fade; the stored bonus count is not changed here.
     */
    private void buyMenu(){
        MyGame.getInstance().clickSoundPlay();
        SequenceAction seq = new SequenceAction();
        seq.addAction(fadeOut(0.5f));
        seq.addAction(run(new Runnable() {
            @Override
            public void run() {
                MyGame.getInstance().showShopScreen();
            }
        }));
        stage.addAction(seq);
    }
}
