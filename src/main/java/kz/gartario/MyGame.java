/*
 * Holds the single game instance and what its screens share: the 3D batch, light and camera, the
 * object and level factories, fonts, textures, skin, sounds and music, saved settings and the
 * per-run options map. init must run before getInstance and before the backend calls create.
 * create sets up the 3D side and shows the splash screen, and loadResources must then run before
 * any show method, since until then every screen field is null. Each show method goes through
 * show, which keeps setScreen on the render thread. Settings are stored as strings in libGDX
 * Preferences and flushed on every write, and the integer ones fall back to a default when unset
 * or unparsable.
 */
package kz.gartario;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.physics.bullet.Bullet;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.TimeUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import kz.gartario.level.LevelFactory;
import kz.gartario.object.GameObjectFactory;
import kz.gartario.object.ObjectPool;
import kz.gartario.utils.ChinaUtils;
import kz.gartario.utils.StringUtils;

/**
 * The game: shared resources, saved settings and progress, the screen flow, sounds and the bridge
 * to the platform's ads.
 */
public class MyGame extends Game {
    /**
     * Codes accepted from options.lang. Each code also names a skin icon lang_<code>_icon, a text
     * file under data/i18n and a logo image, so a code added here needs its icon at startup and
     * its texts and logo once it is selected.
     */
    private static final List<String> LANGUAGES = Arrays.asList("en", "ru", "ko", "nl", "zh", "tr", "ja");
    /** Played matches after which the rate-me screen is offered once a run. */
    private static final int RATE_ME_MATCH_COUNT = 5;
    /** Least time between two full-screen ads. */
    private static final long INTERSTITIAL_INTERVAL_MILLIS = 3 * 60 * 1000;

    /** Per-run flags that the screens put and get; not saved. */
    public static Map<String, Object> options = new HashMap<String, Object>();

    /**
     * Set only by init; getInstance returns null until then, and a second init replaces the
     * instance.
     */
    private static MyGame instance;

    /**
     * Receives every ad call; final, so it stays fixed for the life of the instance.
     */
    private final IActivityRequestHandler handler;
    /**
     * Recorded in create, which the backend calls on its render thread; show compares the calling
     * thread against it.
     */
    private Thread renderThread;
    /**
     * Opened on first use by getPreferences under the name kz.gartario and kept for later calls.
     */
    private Preferences preferences;
    private Locale locale;
    /**
     * Texts per locale, filled by getI18N. A locale whose file cannot be read is stored with empty
     * Properties, so it is not read again and its lookups return null.
     */
    private final Map<Locale, Properties> i18n = new HashMap<Locale, Properties>();
    /**
     * The level that the next showAndInitGameScreen builds; it is held in memory only, while the
     * open level and stage are saved.
     */
    private int currentLevelNumber = 1;
    /**
     * Millis of the last shown full-screen ad; create sets it to the start time, so the first ad
     * waits a full interval.
     */
    private long lastInterstitialTime;

    /**
     * Filled by loadResources, and the logo and fonts again by reloadTexture and reloadFonts; all
     * are null before loadResources.
     */
    public Skin skin;
    public Texture backgroundTexture;
    public Texture gameLogoTexture;
    public Texture backTexture;
    public BitmapFont menuLabelFont;
    public BitmapFont menuButtonFont;
    public BitmapFont tapToPlayLabelFont;
    /**
     * From reloadFonts on, menuBigLabelFont is the same object as menuLabelFont, and menuLevelFont
     * and hintFont are the same as menuButtonFont, so disposing one disposes its aliases.
     */
    public BitmapFont menuBigLabelFont;
    public BitmapFont menuLevelFont;
    public BitmapFont hintFont;

    private ModelBatch modelBatch;
    private Environment environment;
    private PerspectiveCamera camera;
    /**
     * Created in create; levelFactory and objectPool are both given this one GameObjectFactory.
     */
    private GameObjectFactory gameObjectFactory;
    private LevelFactory levelFactory;
    private ObjectPool objectPool;

    /**
     * Keyed by the base name of each .wav file; play looks sounds up by the same names and ignores
     * any other name.
     */
    private final Map<String, Sound> sounds = new HashMap<String, Sound>();
    private Music music;

    /**
     * Built once in loadResources and reused on every visit, except loadingScreen, which the first
     * showAndInitGameScreen builds.
     */
    private StartScreen startScreen;
    private OptionScreen optionScreen;
    private LevelScreen levelScreen;
    private HintScreen hintScreen;
    private LoadingScreen loadingScreen;
    private GameScreen gameScreen;
    private PauseScreen pauseScreen;
    private PassedScreen passedScreen;
    private ShopScreen shopScreen;
    private RateMeScreen rateMeScreen;

    /**
     * Private, so init is the only way to make an instance.
     */
    private MyGame(IActivityRequestHandler handler) {
        this.handler = handler;
    }

    public static void init(IActivityRequestHandler handler) {
        instance = new MyGame(handler);
    }

    public static MyGame getInstance() {
        return instance;
    }

    @Override
    public void create() {
        renderThread = Thread.currentThread();
        // Keeps the BACK key from reaching the platform's default handling, so the screens can use
        // it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        lastInterstitialTime = TimeUtils.millis();
        // On the first run only, a random 10-character id is saved; later runs find it and keep
        // it.
        if (getProperty("options.user.id") == null) {
            setProperty("options.user.id", StringUtils.generateString(10));
        }
        // Bullet's native library must be loaded before any physics object exists, so this comes
        // before the factories and screens.
        Bullet.init();
        modelBatch = new ModelBatch();
        environment = new Environment();
        // Half-grey ambient light plus a 0.8 grey light shining mostly downward (y -1) and
        // slightly toward negative x and z.
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.5f, 0.5f, 0.5f, 1f));
        environment.add(new DirectionalLight().set(0.8f, 0.8f, 0.8f, -0.5f, -1f, -0.3f));
        // A 67-degree field of view over the window's pixel size; near 0.1 and far 200 bound what
        // gets drawn, and update applies them.
        camera = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        camera.near = 0.1f;
        camera.far = 200f;
        camera.update();
        gameObjectFactory = new GameObjectFactory();
        levelFactory = new LevelFactory(gameObjectFactory);
        objectPool = new ObjectPool(gameObjectFactory);
        // Nothing else is loaded here; the splash screen is shown first and the rest waits for
        // loadResources.
        setScreen(new CompanyLogoScreen(levelFactory));
    }

    /**
     * Loads what every other screen needs, then builds those screens. Called by the splash screen.
     */
    public void loadResources() {
        // The locale comes first because reloadTexture picks the logo file by its language.
        loadLocale();
        backgroundTexture = new Texture("data/images/background.png");
        backTexture = new Texture("data/images/back.png");
        reloadTexture();
        skin = new Skin();
        skin.add("button_up", new Texture("data/images/button_up.png"));
        skin.add("button_down", new Texture("data/images/button_down.png"));
        // One icon per supported language, named lang_<code>_icon in the skin.
        for (String lang : LANGUAGES) {
            skin.add("lang_" + lang + "_icon", new Texture("data/images/lang_" + lang + "_icon.png"));
        }
        reloadFonts();
        // These names must match the ones the sound methods pass to play.
        for (String name : new String[]{"click", "start", "boom", "jump", "shoot", "enemy_hit", "wepon", "win", "uuuuu"}) {
            sounds.put(name, Gdx.audio.newSound(Gdx.files.internal("data/sounds/" + name + ".wav")));
        }
        music = Gdx.audio.newMusic(Gdx.files.internal("data/sounds/music.wav"));
        // Looping is set once here; musicPlay and musicEnabled only start and stop the music.
        music.setLooping(true);

        // The screens are built last, once fonts, skin, textures and sounds are set.
        startScreen = new StartScreen();
        optionScreen = new OptionScreen();
        levelScreen = new LevelScreen(gameObjectFactory, levelFactory);
        hintScreen = new HintScreen(levelFactory);
        gameScreen = new GameScreen(gameObjectFactory, objectPool);
        pauseScreen = new PauseScreen();
        passedScreen = new PassedScreen();
        shopScreen = new ShopScreen();
        rateMeScreen = new RateMeScreen();
    }

    // ---- settings and progress ----

    private Preferences getPreferences() {
        // Opened lazily, so the first getProperty, in create, opens it.
        if (preferences == null) {
            preferences = Gdx.app.getPreferences("kz.gartario");
        }
        return preferences;
    }

    public String getProperty(String key) {
        // A null default lets callers tell an unset key apart, as create does for the user id.
        return getPreferences().getString(key, null);
    }

    public void setProperty(String key, String value) {
        getPreferences().putString(key, value);
        // Each write is flushed right away, so a setting is stored before the call returns.
        getPreferences().flush();
    }

    /**
     * Reads a saved integer: "7" gives 7, while an unset key or "abc" gives defaultValue.
     */
    private int getIntProperty(String key, int defaultValue) {
        String value = getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The highest level the player may play, from 1. */
    public int getCurrentOpenLevelNo() {
        // 1 when nothing is saved, so on a first run only level 1 is open.
        return getIntProperty("options.level.open", 1);
    }

    public void setCurrentOpenLevelNo(int levelNo) {
        setProperty("options.level.open", String.valueOf(levelNo));
    }

    /** The planet shown on the level screen, from 1. */
    public int getCurrentStageNo() {
        return getIntProperty("options.stage", 1);
    }

    public void setCurrentStageNo(int stageNo) {
        setProperty("options.stage", String.valueOf(stageNo));
    }

    public int getCurrentLevelNumber() {
        return currentLevelNumber;
    }

    public void setCurrentLevelNumber(int levelNumber) {
        // Not saved: after a restart the number is 1 again.
        this.currentLevelNumber = levelNumber;
    }

    // ---- language, fonts and textures ----

    /** Takes the language from options.lang; English when it is unset or not one of LANGUAGES. */
    public void loadLocale() {
        // An unknown or missing code falls back to English: "de" or null gives en, and "ru" gives
        // ru.
        String lang = getProperty("options.lang");
        locale = new Locale(LANGUAGES.contains(lang) ? lang : "en");
    }

    public Locale getLocale() {
        // Loads the locale on first use, so a call before loadResources still gets one.
        if (locale == null) {
            loadLocale();
        }
        return locale;
    }

    /** The texts of a language, read once from data/i18n/(language).properties in UTF-8. */
    public Properties getI18N(Locale locale) {
        Properties properties = i18n.get(locale);
        if (properties == null) {
            properties = new Properties();
            // The file is picked by language code alone, for example data/i18n/ru.properties;
            // try-with-resources closes the reader.
            try (Reader reader = Gdx.files.internal("data/i18n/" + locale.getLanguage() + ".properties").reader("UTF-8")) {
                properties.load(reader);
            } catch (IOException e) {
                Gdx.app.error("MyGame", "Cannot read the texts of " + locale, e);
            }
            // Stored even when reading failed, so each locale is read at most once.
            i18n.put(locale, properties);
        }
        return properties;
    }

    /** Makes the menu fonts anew with the characters of the current language. */
    public void reloadFonts() {
        // Sizes are percentages of the window width: at 480 px, 8% gives 38, 7% gives 34 (33.6
        // rounded) and 5% gives 24.
        float width = Gdx.graphics.getWidth();
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("data/fonts/arial.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter param = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Only the characters of this subset get glyphs, so any text drawn with these fonts must
        // stay inside it.
        param.characters = ChinaUtils.getSubset();
        // fonts of one size are shared, so each size is generated and disposed once
        for (BitmapFont font : new BitmapFont[]{menuLabelFont, tapToPlayLabelFont, menuButtonFont}) {
            // Null on the first call, from loadResources.
            if (font != null) {
                font.dispose();
            }
        }
        param.size = Math.round(width * 8 / 100);
        menuLabelFont = generator.generateFont(param);
        menuBigLabelFont = menuLabelFont;
        param.size = Math.round(width * 7 / 100);
        tapToPlayLabelFont = generator.generateFont(param);
        param.size = Math.round(width * 5 / 100);
        menuButtonFont = generator.generateFont(param);
        menuLevelFont = menuButtonFont;
        hintFont = menuButtonFont;
        // The generator is only needed while generating; the fonts made from it stay usable after
        // it is disposed.
        generator.dispose();
    }

    /** Loads the game logo of the current language. */
    public void reloadTexture() {
        // The old logo is freed before its replacement, for example when a language switch moves
        // from logo_en.png to logo_ru.png.
        if (gameLogoTexture != null) {
            gameLogoTexture.dispose();
        }
        gameLogoTexture = new Texture("data/images/logo_" + getLocale().getLanguage() + ".png");
    }

    public ModelBatch getModelBatch() {
        return modelBatch;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public PerspectiveCamera getCamera() {
        return camera;
    }

    // ---- screen flow ----

    /**
     * Screen changes from other threads (the game's finish timers) wait for the render thread.
     */
    private void show(final Screen screen) {
        // On the render thread the change happens at once; from any other thread it runs in a
        // later frame, so getScreen can still return the old screen right after the call.
        if (Thread.currentThread() == renderThread) {
            setScreen(screen);
        } else {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    setScreen(screen);
                }
            });
        }
    }

    public void showStartScreen() {
        // Each show method assumes loadResources has run; before that the screen passed is null.
        show(startScreen);
    }

    public void showOptionScreen() {
        show(optionScreen);
    }

    /**
     * Shows the rate-me screen instead, once a run, after a few played matches, unless the player
     * has rated already.
     */
    public void showLevelScreen() {
        // The count must be stored as an Integer, which the cast below requires.
        Object matchCount = options.get("CURRENT_MATCH_COUNT");
        // All three must hold: options.rateme is not "true", there is no OPTION_RATE_ME_HAS_SHOWED
        // flag, and at least 5 matches were played. A count of 5 shows rate-me; a count of 4 shows
        // the levels.
        if (!"true".equals(getProperty("options.rateme")) && options.get("OPTION_RATE_ME_HAS_SHOWED") == null
                && matchCount != null && (Integer) matchCount >= RATE_ME_MATCH_COUNT) {
            show(rateMeScreen);
        } else {
            show(levelScreen);
        }
    }

    public void showHintScreen() {
        show(hintScreen);
    }

    /**
     * The first call shows the loading screen, which calls this again when done; later calls
     * build the current level and start it.
     */
    public void showAndInitGameScreen() {
        // On the first call nothing is built here; the level is built on the second call.
        if (loadingScreen == null) {
            loadingScreen = new LoadingScreen(gameObjectFactory);
            show(loadingScreen);
            return;
        }
        // The old level leaves the game world before LevelFactory disposes its objects.
        gameScreen.freeLevel();
        // A fresh level is built for currentLevelNumber each time, so a number set just before
        // this call is the one played.
        gameScreen.initLevel(levelFactory.createLevel(currentLevelNumber));
        show(gameScreen);
    }

    public void showGameScreen() {
        show(gameScreen);
    }

    public void showAndContinueGameScreen() {
        // The game screen is told to continue before it is shown again, so its show sees the
        // continued state.
        gameScreen.continueLevel();
        show(gameScreen);
    }

    public void showPauseScreen() {
        show(pauseScreen);
    }

    public void showAndInitPassedScreen(int passedPercents) {
        // Stored before the screen is shown, so the screen's show can read it.
        passedScreen.setPassedPersents(passedPercents);
        show(passedScreen);
    }

    public void showPassedScreen() {
        show(passedScreen);
    }

    public void showShopScreen() {
        show(shopScreen);
    }

    // ---- ads ----

    public void showAds(boolean show) {
        // These ad calls go straight to the platform handler.
        handler.showAds(show);
    }

    public void showRewardedVideo() {
        handler.showRewardedVideo();
    }

    public boolean isRewardedVideoLoaded() {
        return handler.isRewardedVideoLoaded();
    }

    /**
     * Asks for a full-screen ad when enough time has passed since the last one was shown.
     */
    public void showInterstitalAdIfTimeExpired(Stage stage, Screen screen) {
        // Strictly more than 180000 ms must have passed. The clock resets only when the handler
        // reports the ad shown, so a refused ad is asked for again on the next call.
        if (TimeUtils.timeSinceMillis(lastInterstitialTime) > INTERSTITIAL_INTERVAL_MILLIS && handler.showFullAds(true)) {
            lastInterstitialTime = TimeUtils.millis();
        }
    }

    /** The reward of a watched video: one more continue. */
    public void addReward() {
        // Adds one to the saved count. An unset or unparsable count is taken as 0 and gives "1",
        // and "2" gives "3".
        setProperty("options.bonus.continue", String.valueOf(getIntProperty("options.bonus.continue", 0) + 1));
    }

    // ---- sound ----

    private void play(String name) {
        Sound sound = sounds.get(name);
        // Sound is on unless the setting is exactly "false", so an unset setting plays.
        if (sound != null && !"false".equals(getProperty("options.sound.enabled"))) {
            sound.play();
        }
    }

    public void clickSoundPlay() {
        play("click");
    }

    public void startSoundPlay() {
        play("start");
    }

    public void boomSoundPlay() {
        play("boom");
    }

    public void jumpSoundPlay() {
        play("jump");
    }

    public void shootSoundPlay() {
        play("shoot");
    }

    public void enemyHitSoundPlay() {
        play("enemy_hit");
    }

    public void weponSoundPlay() {
        play("wepon");
    }

    public void winSoundPlay() {
        play("win");
    }

    public void uuuuuSoundPlay() {
        play("uuuuu");
    }

    public void musicPlay() {
        // The same rule as for sounds: only an explicit "false" keeps the music silent.
        if (!"false".equals(getProperty("options.music.enabled"))) {
            music.play();
        }
    }

    public void musicEnabled(boolean enabled) {
        // This neither saves nor checks the setting; the caller decides.
        if (enabled) {
            music.play();
        } else {
            music.stop();
        }
    }

    @Override
    public void dispose() {
        // super.dispose hides the current screen before every screen is disposed.
        super.dispose();
        for (Screen screen : new Screen[]{startScreen, optionScreen, levelScreen, hintScreen, loadingScreen, gameScreen,
                pauseScreen, passedScreen, shopScreen, rateMeScreen}) {
            // Null screens are skipped: loadingScreen exists only after the first game start, and
            // all are null if loadResources never ran.
            if (screen != null) {
                screen.dispose();
            }
        }
        for (Sound sound : sounds.values()) {
            sound.dispose();
        }
        if (music != null) {
            music.dispose();
        }
    }
}
