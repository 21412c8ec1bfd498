/*
 * Shows an options menu built as a scene2d Stage: a back icon, a title, a row of seven language
 * icons and six setting buttons stacked in one full-screen table. The constructor loads each
 * setting from the game's stored properties, and every button listener changes its field, writes
 * it back under the same key and calls refreshMenu. refreshMenu relabels every widget from the
 * i18n properties of the current locale and reapplies the fonts. show and resume route input
 * through the stage and then this screen, while backAction, hide, pause and dispose clear it. The
 * six buttons all share one style.
 */
package kz.gartario;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Locale;
import java.util.Properties;

/**
 * Extends InputAdapter so it can sit behind the stage in an InputMultiplexer and receive the
 * hardware BACK key.
 */
public class OptionScreen extends InputAdapter implements Screen {
    public static final String NAME = "OptionScreen";

    /**
     * Each boolean setting defaults to true when its property has never been stored.
     */
    private boolean music = true;

    private boolean sound = true;

    private boolean visualEffectStars = true;

    private boolean visualEffectBg = true;

    /**
     * SensPlusListener cycles this through 1 to 5, and refreshMenu uses it as the suffix of a
     * label key.
     */
    private int sens = 2;
    /**
     * A percentage that SpeedAddListener steps by 10 and wraps back to 10 after reaching 100.
     */
    private int speed = 50;

    private final SpriteBatch batch;

    private final Stage stage;

    private Label optionLabel;

    /**
     * Each language style gets its own default BitmapFont, and dispose releases these fonts
     * separately.
     */
    private ImageTextButton.ImageTextButtonStyle langEnButtonStyle;
    private ImageTextButton.ImageTextButtonStyle langRuButtonStyle;
    private ImageTextButton.ImageTextButtonStyle langKoButtonStyle;
    private ImageTextButton.ImageTextButtonStyle langNlButtonStyle;
    private ImageTextButton.ImageTextButtonStyle langZhButtonStyle;
    private ImageTextButton.ImageTextButtonStyle langTrButtonStyle;
    private ImageTextButton.ImageTextButtonStyle langJaButtonStyle;

    private ImageTextButton langEnActor;
    private ImageTextButton langRuActor;
    private ImageTextButton langKoActor;
    private ImageTextButton langNlActor;
    private ImageTextButton langZhActor;
    private ImageTextButton langTrActor;
    private ImageTextButton langJaActor;

    /**
     * One style is shared by all six setting buttons, so refreshMenu changes its font once and
     * then reapplies it to each button.
     */
    private ImageTextButton.ImageTextButtonStyle textButtonStyle;
    private ImageTextButton soundButton;
    private ImageTextButton musicButton;
    private ImageTextButton mouseSensButton;
    private ImageTextButton speedButton;

    private ImageTextButton visualEffectsStarsButton;
    private ImageTextButton visualEffectsBgButton;

    public OptionScreen() {
        // All sizes are percentages of the screen width. For a width of 1000 the back icon is 150
        // square at a 20 margin, buttons are 700 by 87.5, the bottom padding is 50 and language
        // icons are 110.
        final float width = Gdx.graphics.getWidth();
        final float height = Gdx.graphics.getHeight();
        this.batch = new SpriteBatch();
        this.stage = new Stage();
        final float backSize = 15 * width / 100;
        final float workspace = 2 * width / 100;
        final TextureActor backActor = new TextureActor(MyGame.getInstance().backTexture);
        backActor.setWidth(backSize);
        backActor.setHeight(backSize);
        backActor.setPosition(workspace, workspace);
        backActor.addListener(new BackClickListener());
        stage.addActor(backActor);
        final Table scrollTable = new Table();
        scrollTable.setSize(width, height);
        final float padBottom = 5 * width / 100;
        final float buttonWidth = 70 * width / 100;

        final float imageSize = buttonWidth / 8;
        // Only the exact text "true" enables the setting, so any other stored value such as "TRUE"
        // or "1" disables it, and a missing property keeps the default.
        final String soundPropValue = MyGame.getInstance().getProperty("options.sound.enabled");
        if (soundPropValue != null) {
            if ("true".equals(soundPropValue)) {
                this.sound = true;
            } else {
                this.sound = false;
            }
        }

        final String musicPropValue = MyGame.getInstance().getProperty("options.music.enabled");
        if (musicPropValue != null) {
            if ("true".equals(musicPropValue)) {
                this.music = true;
            } else {
                this.music = false;
            }
        }

        final String visualEffectStarsProp = MyGame.getInstance().getProperty("options.visual_effect_stars.enabled");
        if (visualEffectStarsProp != null) {
            if ("true".equals(visualEffectStarsProp)) {
                this.visualEffectStars = true;
            } else {
                this.visualEffectStars = false;
            }
        }

        final String visualEffectBgProp = MyGame.getInstance().getProperty("options.visual_effect_bg.enabled");
        if (visualEffectBgProp != null) {
            if ("true".equals(visualEffectBgProp)) {
                this.visualEffectBg = true;
            } else {
                this.visualEffectBg = false;
            }
        }

        final String mouseSensProp = MyGame.getInstance().getProperty("options.mouse.sensetive");
        if (mouseSensProp != null) {
            // Integer.valueOf throws NumberFormatException on non-numeric text, and that exception
            // leaves the constructor.
            this.sens = Integer.valueOf(mouseSensProp);
        }

        final String speedProp = MyGame.getInstance().getProperty("options.speed");
        if (speedProp != null) {
            this.speed = Integer.valueOf(speedProp);
        }

        // Created with the menu font and no text; refreshMenu swaps in the current menu font and the
        // localized title.
        optionLabel = new Label("", new Label.LabelStyle(MyGame.getInstance().menuLabelFont, Color.WHITE));

        // Each row call starts a new line of the table, so the order of the add calls below sets
        // the top-to-bottom order on screen.
        scrollTable.row();
        final Cell optionLabelCell = scrollTable.add(optionLabel);
        optionLabelCell.pad(0, 0, padBottom, 0);

        final Skin defaultSkin = MyGame.getInstance().skin;
        langEnButtonStyle = new ImageTextButton.ImageTextButtonStyle();
        langEnButtonStyle.font = new BitmapFont();
        langEnButtonStyle.fontColor = Color.WHITE;
        // Each icon comes from the shared skin, and the white tint leaves its colours unchanged.
        langEnButtonStyle.up = defaultSkin.newDrawable("lang_en_icon", Color.WHITE);

        langRuButtonStyle = new ImageTextButton.ImageTextButtonStyle();
        langRuButtonStyle.font = new BitmapFont();
        langRuButtonStyle.fontColor = Color.WHITE;
        langRuButtonStyle.up = defaultSkin.newDrawable("lang_ru_icon", Color.WHITE);

        langKoButtonStyle = new ImageTextButton.ImageTextButtonStyle();
        langKoButtonStyle.font = new BitmapFont();
        langKoButtonStyle.fontColor = Color.WHITE;
        langKoButtonStyle.up = defaultSkin.newDrawable("lang_ko_icon", Color.WHITE);

        langNlButtonStyle = new ImageTextButton.ImageTextButtonStyle();
        langNlButtonStyle.font = new BitmapFont();
        langNlButtonStyle.fontColor = Color.WHITE;
        langNlButtonStyle.up = defaultSkin.newDrawable("lang_nl_icon", Color.WHITE);

        langZhButtonStyle = new ImageTextButton.ImageTextButtonStyle();
        langZhButtonStyle.font = new BitmapFont();
        langZhButtonStyle.fontColor = Color.WHITE;
        langZhButtonStyle.up = defaultSkin.newDrawable("lang_zh_icon", Color.WHITE);

        langTrButtonStyle = new ImageTextButton.ImageTextButtonStyle();
        langTrButtonStyle.font = new BitmapFont();
        langTrButtonStyle.fontColor = Color.WHITE;
        langTrButtonStyle.up = defaultSkin.newDrawable("lang_tr_icon", Color.WHITE);

        langJaButtonStyle = new ImageTextButton.ImageTextButtonStyle();
        langJaButtonStyle.font = new BitmapFont();
        langJaButtonStyle.fontColor = Color.WHITE;
        langJaButtonStyle.up = defaultSkin.newDrawable("lang_ja_icon", Color.WHITE);

        final float langSize = 11 * width / 100;
        // The language buttons have no text and show only their icon.
        langEnActor = new ImageTextButton("", langEnButtonStyle);
        langEnActor.addListener(new EnLangListener());
        langRuActor = new ImageTextButton("", langRuButtonStyle);
        langRuActor.addListener(new RuLangListener());
        langKoActor = new ImageTextButton("", langKoButtonStyle);
        langKoActor.addListener(new KoLangListener());
        langNlActor = new ImageTextButton("", langNlButtonStyle);
        langNlActor.addListener(new NlLangListener());
        langZhActor = new ImageTextButton("", langZhButtonStyle);
        langZhActor.addListener(new ZhLangListener());
        langTrActor = new ImageTextButton("", langTrButtonStyle);
        langTrActor.addListener(new TrLangListener());
        langJaActor = new ImageTextButton("", langJaButtonStyle);
        langJaActor.addListener(new JaLangListener());

        scrollTable.row();
        final Table langTable = new Table();
        langTable.add(langEnActor).padLeft(10).size(langSize, langSize);
        langTable.add(langRuActor).padLeft(10).size(langSize, langSize);
        langTable.add(langKoActor).padLeft(10).size(langSize, langSize);
        langTable.add(langNlActor).padLeft(10).size(langSize, langSize);
        langTable.add(langZhActor).padLeft(10).size(langSize, langSize);
        langTable.add(langTrActor).padLeft(10).size(langSize, langSize);
        langTable.add(langJaActor).padLeft(10).size(langSize, langSize);
        // The whole language row gets one cell of button size, with a larger bottom gap of 10% of
        // the screen width.
        scrollTable.add(langTable).pad(0, 0, width * 10 / 100, 0).size(buttonWidth, imageSize);


        textButtonStyle = new ImageTextButton.ImageTextButtonStyle();
        textButtonStyle.up = defaultSkin.newDrawable("button_up", Color.WHITE);
        textButtonStyle.down = defaultSkin.newDrawable("button_down", Color.WHITE);
        textButtonStyle.font = MyGame.getInstance().menuButtonFont;
        textButtonStyle.fontColor = Color.WHITE;

        // The setting buttons start with empty text, and refreshMenu fills it in when the screen
        // is shown.
        soundButton = new ImageTextButton("", textButtonStyle);
        soundButton.addListener(new SoundListener());
        scrollTable.row();
        scrollTable.add(soundButton).size(buttonWidth, imageSize).pad(0, 0, padBottom, 0);

        musicButton = new ImageTextButton("", textButtonStyle);
        musicButton.addListener(new MusicListener());
        scrollTable.row();
        scrollTable.add(musicButton).size(buttonWidth, imageSize).pad(0, 0, padBottom, 0);

        mouseSensButton = new ImageTextButton("", textButtonStyle);
        mouseSensButton.addListener(new SensPlusListener());
        scrollTable.row();
        scrollTable.add(mouseSensButton).size(buttonWidth, imageSize).pad(0, 0, padBottom, 0);

        speedButton = new ImageTextButton("", textButtonStyle);
        speedButton.addListener(new SpeedAddListener());
        scrollTable.row();
        scrollTable.add(speedButton).size(buttonWidth, imageSize).pad(0, 0, padBottom, 0);

        visualEffectsStarsButton = new ImageTextButton("", textButtonStyle);
        visualEffectsStarsButton.addListener(new VisualEffectsStarsListener());
        scrollTable.row();
        scrollTable.add(visualEffectsStarsButton).size(buttonWidth, imageSize).pad(0, 0, padBottom, 0);

        visualEffectsBgButton = new ImageTextButton("", textButtonStyle);
        visualEffectsBgButton.addListener(new VisualEffectsBgListener());
        scrollTable.row();
        scrollTable.add(visualEffectsBgButton).size(buttonWidth, imageSize).pad(0, 0, padBottom, 0);

        stage.addActor(scrollTable);

    }

    @Override
    public void dispose() {
        // Input is cleared first so no processor is left pointing at the stage that is about to be
        // disposed.
        Gdx.input.setInputProcessor(null);
        batch.dispose();
        stage.dispose();
        // The language buttons keep their own default fonts.
        langEnButtonStyle.font.dispose();
        langRuButtonStyle.font.dispose();
        langKoButtonStyle.font.dispose();
        langNlButtonStyle.font.dispose();
        langZhButtonStyle.font.dispose();
        langTrButtonStyle.font.dispose();
        langJaButtonStyle.font.dispose();
    }

    @Override
    public void render(float delta) {
        // The background texture is drawn at its own size from the bottom-left corner, before the
        // stage, so the widgets appear on top of it.
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // The stage's own batch is used here, which reuses its projection for the background.
        final Batch batch = stage.getBatch();
        batch.begin();
        batch.draw(MyGame.getInstance().backgroundTexture, 0, 0);
        batch.end();

        // act advances running actions such as the fades and the delayed screen switch in
        // backAction, and draw then renders the actors.
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
        // The stage comes first so widgets consume their touches, and keys the stage leaves
        // unhandled reach keyDown.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
        // The stage is forced fully transparent and then fades in over half a second.
        stage.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.5f)));
        MyGame.getInstance().showAds(false);
        refreshMenu();
    }

    /**
     * Rebuilds every visible text from the current locale, and also picks up fonts that
     * reloadFonts may have replaced, so it must run after any font reload. A fresh LabelStyle is
     * made because the label keeps the font object it was given.
     */
    private void refreshMenu() {
        final Locale locale = MyGame.getInstance().getLocale();
        final Properties i18n = MyGame.getInstance().getI18N(locale);

        optionLabel.setStyle(new Label.LabelStyle(MyGame.getInstance().menuLabelFont, Color.WHITE));
        optionLabel.setText(i18n.getProperty("menu.options"));

        textButtonStyle.font = MyGame.getInstance().menuButtonFont;
        if (this.sound) {
            soundButton.setText(i18n.getProperty("menu.sound.on"));
        } else {
            soundButton.setText(i18n.getProperty("menu.sound.off"));
        }
        // setStyle is called again after the shared style's font changes so the button takes up
        // the new font.
        soundButton.setStyle(textButtonStyle);

        if (this.music) {
            musicButton.setText(i18n.getProperty("menu.music.on"));
        } else {
            musicButton.setText(i18n.getProperty("menu.music.off"));
        }
        musicButton.setStyle(textButtonStyle);

        // The key is built from the level, so sens 3 reads "menu.sensivity.3".
        mouseSensButton.setText(i18n.getProperty("menu.sensivity." + this.sens));
        mouseSensButton.setStyle(textButtonStyle);

        // With speed 50 the text is the localized "menu.speed" value followed by ": 50%".
        speedButton.setText(i18n.getProperty("menu.speed") + ": " + speed + "%");
        speedButton.setStyle(textButtonStyle);

        if (this.visualEffectStars) {
            visualEffectsStarsButton.setText(i18n.getProperty("menu.visual_effect_stars.on"));
        } else {
            visualEffectsStarsButton.setText(i18n.getProperty("menu.visual_effect_stars.off"));
        }
        visualEffectsStarsButton.setStyle(textButtonStyle);

        if (this.visualEffectBg) {
            visualEffectsBgButton.setText(i18n.getProperty("menu.visual_effect_bg.on"));
        } else {
            visualEffectsBgButton.setText(i18n.getProperty("menu.visual_effect_bg.off"));
        }
        visualEffectsBgButton.setStyle(textButtonStyle);
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK) {
            backAction();
        }
        // Returning false reports the key as unhandled, even after BACK.
        return false;
    }

    private void backAction() {
        // No further press queues another fade while this one runs.
        Gdx.input.setInputProcessor(null);
        // The fade-out runs through stage.act in render, and the start screen is requested only
        // once it has finished, half a second later.
        MyGame.getInstance().clickSoundPlay();
        final SequenceAction fadeAction = new SequenceAction();
        fadeAction.addAction(Actions.fadeOut(0.5f));
        fadeAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                MyGame.getInstance().showStartScreen();
            }
        }));
        stage.addAction(fadeAction);
    }

    @Override
    public void hide() {
        // hide and pause drop input, and resume puts back the same multiplexer order that show
        // uses.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void resume() {
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
        // Labels are rebuilt on resume so they match the current locale and fonts.
        refreshMenu();
    }

    /**
     * Handles a click on the back icon the same way as the BACK key.
     */
    class BackClickListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            backAction();
        }
    }

    /**
     * Stores the language code, then reloads the locale, textures and fonts in that order.
     * refreshMenu comes last because it reads the newly loaded fonts and i18n text.
     */
    class EnLangListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            MyGame.getInstance().clickSoundPlay();
            MyGame.getInstance().setProperty("options.lang", "en");
            MyGame.getInstance().loadLocale();
            MyGame.getInstance().reloadTexture();
            MyGame.getInstance().reloadFonts();
            refreshMenu();
        }
    }

    /**
     * Follows the same reload sequence with the code "ru".
     */
    class RuLangListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            MyGame.getInstance().clickSoundPlay();
            MyGame.getInstance().setProperty("options.lang", "ru");
            MyGame.getInstance().loadLocale();
            MyGame.getInstance().reloadTexture();
            MyGame.getInstance().reloadFonts();
            refreshMenu();
        }
    }

    /**
     * Follows the same reload sequence with the code "ko".
     */
    class KoLangListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            MyGame.getInstance().clickSoundPlay();
            MyGame.getInstance().setProperty("options.lang", "ko");
            MyGame.getInstance().loadLocale();
            MyGame.getInstance().reloadTexture();
            MyGame.getInstance().reloadFonts();
            refreshMenu();
        }
    }

    /**
     * Follows the same reload sequence with the code "nl".
     */
    class NlLangListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            MyGame.getInstance().clickSoundPlay();
            MyGame.getInstance().setProperty("options.lang", "nl");
            MyGame.getInstance().loadLocale();
            MyGame.getInstance().reloadTexture();
            MyGame.getInstance().reloadFonts();
            refreshMenu();
        }
    }

    /**
     * Follows the same reload sequence with the code "zh".
     */
    class ZhLangListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            MyGame.getInstance().clickSoundPlay();
            MyGame.getInstance().setProperty("options.lang", "zh");
            MyGame.getInstance().loadLocale();
            MyGame.getInstance().reloadTexture();
            MyGame.getInstance().reloadFonts();
            refreshMenu();
        }
    }

    /**
     * Follows the same reload sequence with the code "tr".
     */
    class TrLangListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            MyGame.getInstance().clickSoundPlay();
            MyGame.getInstance().setProperty("options.lang", "tr");
            MyGame.getInstance().loadLocale();
            MyGame.getInstance().reloadTexture();
            MyGame.getInstance().reloadFonts();
            refreshMenu();
        }
    }

    /**
     * Follows the same reload sequence with the code "ja".
     */
    class JaLangListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            MyGame.getInstance().clickSoundPlay();
            MyGame.getInstance().setProperty("options.lang", "ja");
            MyGame.getInstance().loadLocale();
            MyGame.getInstance().reloadTexture();
            MyGame.getInstance().reloadFonts();
            refreshMenu();
        }
    }

    /**
     * Stores "true" or "false", which is the exact form the constructor parses back.
     */
    class SoundListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            MyGame.getInstance().clickSoundPlay();
            sound = !sound;
            MyGame.getInstance().setProperty("options.sound.enabled", String.valueOf(sound));
            refreshMenu();
        }
    }

    class MusicListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            MyGame.getInstance().clickSoundPlay();
            music = !music;
            MyGame.getInstance().setProperty("options.music.enabled", String.valueOf(music));
            // Unlike the sound toggle, music is also switched on or off right away, not only
            // stored.
            MyGame.getInstance().musicEnabled(music);
            refreshMenu();
        }
    }

    class SensPlusListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            MyGame.getInstance().clickSoundPlay();
            // Cycles 1 to 5: 2 becomes 3, and 5 wraps to 1. Any stored value of 5 or more also
            // wraps to 1.
            if (sens < 5) {
                sens++;
            } else {
                sens = 1;
            }
            MyGame.getInstance().setProperty("options.mouse.sensetive", String.valueOf(sens));
            refreshMenu();
        }
    }

    class SpeedAddListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            MyGame.getInstance().clickSoundPlay();
            // Goes 50 to 60 up to 100, then 100 wraps to 10. A stored 95 would step to 105 and
            // then wrap to 10.
            if (speed < 100) {
                speed += 10;
            } else {
                speed = 10;
            }
            MyGame.getInstance().setProperty("options.speed", String.valueOf(speed));
            refreshMenu();
        }
    }

    /**
     * Flips the star effect and stores it as "true" or "false".
     */
    class VisualEffectsStarsListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            MyGame.getInstance().clickSoundPlay();
            visualEffectStars = !visualEffectStars;
            MyGame.getInstance().setProperty("options.visual_effect_stars.enabled", String.valueOf(visualEffectStars));
            refreshMenu();
        }
    }

    /**
     * Flips the background effect and stores it as "true" or "false".
     */
    class VisualEffectsBgListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            MyGame.getInstance().clickSoundPlay();
            visualEffectBg = !visualEffectBg;
            MyGame.getInstance().setProperty("options.visual_effect_bg.enabled", String.valueOf(visualEffectBg));
            refreshMenu();
        }
    }

}
