/*
 * Drives the real desktop game the way a player would, through DesktopGame. One window is started
 * for the whole class, and the tests change screens by calling MyGame on the render thread,
 * tapping actors or window points, dragging and pressing BACK, and they read private screen fields
 * by reflection. All tests share one MyGame and its saved preferences, so each sets the settings
 * it depends on, and several restore what later tests expect. Some tests swap the ad handler or
 * Gdx.net for proxies that record the calls and answer true to boolean methods, and put the
 * originals back in finally blocks.
 */
package kz.gartario;

import static kz.gartario.DesktopGame.call;
import static kz.gartario.DesktopGame.field;
import static kz.gartario.DesktopGame.key;
import static kz.gartario.DesktopGame.run;
import static kz.gartario.DesktopGame.tap;
import static kz.gartario.DesktopGame.waitFor;
import static kz.gartario.DesktopGame.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import kz.gartario.object.GameObject;
import kz.gartario.object.MeBall;
import kz.gartario.object.SmallBlackBall;

/**
 * The desktop game as a player goes through it, from the splash screen on. The methods run in
 * name order because the first start of a game shows the loading screen once.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameFlowTest {
    /**
     * The one instance that DesktopGame.start creates, read after start returns.
     */
    private static MyGame game;

    @BeforeClass
    public static void startTheDesktopGame() throws Exception {
        // Returns once Gdx.app exists and a posted runnable has run.
        DesktopGame.start();
        game = MyGame.getInstance();
        // Reaching the start screen means the splash screen has finished loading, so every screen
        // exists.
        waitForScreen(StartScreen.class);
        // the rate-me screen has its own test; until then it stays away
        run(() -> game.setProperty("options.rateme", "true"));
    }

    /**
     * The texts of the current language, read on the render thread so they match what the screens
     * use.
     */
    private static Properties texts() throws Exception {
        return call(() -> game.getI18N(game.getLocale()));
    }

    /** Plays level n from its start, through the program's own level start. */
    private static GameScreen play(int level) throws Exception {
        // Both steps run in one runnable, so no frame sees the new number without the level start.
        // Once t05 has created the loading screen, this builds the level directly.
        run(() -> {
            game.setCurrentLevelNumber(level);
            game.showAndInitGameScreen();
        });
        return waitForScreen(GameScreen.class);
    }

    /**
     * Reads the player's ball position on the render thread, where the game moves it.
     */
    private static float ballX(GameScreen screen) throws Exception {
        return call(() -> {
            Vector3 v = new Vector3();
            ((MeBall) field(screen, "ball")).getTranslation(v);
            return v.x;
        });
    }

    @Test
    public void t01_startScreenOpensTheLevelsOnATapAndTheOptionsFromItsIcon() throws Exception {
        StartScreen start = waitForScreen(StartScreen.class);
        // create asked for BACK to be caught.
        assertTrue(call(() -> Gdx.input.isCatchKey(Input.Keys.BACK)));
        assertEquals(texts().getProperty("menu.taptoplay"), call(() -> ((Label) field(start, "tapToPlay")).getText().toString()));
        // A tap at the centre of the window opens the level screen.
        run(() -> DesktopGame.touch(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2));
        waitForScreen(LevelScreen.class);

        run(game::showStartScreen);
        waitForScreen(StartScreen.class);
        run(() -> {
            float width = Gdx.graphics.getWidth();
            float padding = width * 2 / 100;
            float optionSize = width * 13 / 100;
            // The centre of the option icon near the bottom-right, in window coordinates: at 480
            // by 800, padding 9.6 and size 62.4 give the point (439, 759).
            DesktopGame.touch((int) (width - padding - optionSize / 2), (int) (Gdx.graphics.getHeight() - padding - optionSize / 2));
        });
        waitForScreen(OptionScreen.class);
    }

    @Test
    public void t02_optionsToggleCycleAndSaveEverySetting() throws Exception {
        run(game::showOptionScreen);
        OptionScreen options = waitForScreen(OptionScreen.class);
        // Each tap flips one setting from on to off, and each is saved at once as "false".
        tap(field(options, "soundButton"));
        tap(field(options, "musicButton"));
        tap(field(options, "visualEffectsStarsButton"));
        tap(field(options, "visualEffectsBgButton"));
        assertEquals("false", call(() -> game.getProperty("options.sound.enabled")));
        assertEquals("false", call(() -> game.getProperty("options.music.enabled")));
        assertEquals("false", call(() -> game.getProperty("options.visual_effect_stars.enabled")));
        assertEquals("false", call(() -> game.getProperty("options.visual_effect_bg.enabled")));
        // The button text follows the setting.
        assertEquals(texts().getProperty("menu.sound.off"), call(() -> ((ImageTextButton) field(options, "soundButton")).getText().toString()));
        tap(field(options, "soundButton"));
        tap(field(options, "musicButton"));
        // A second tap turns the music back on.
        assertEquals("true", call(() -> game.getProperty("options.music.enabled")));

        // sensitivity 2 -> 3, 4, 5, then back to 1
        List<String> sens = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            tap(field(options, "mouseSensButton"));
            // Read after each tap, so the list holds the saved sequence.
            sens.add(call(() -> game.getProperty("options.mouse.sensetive")));
        }
        assertEquals(List.of("3", "4", "5", "1"), sens);
        // After wrapping to 1, the label shows the text for 1.
        assertEquals(texts().getProperty("menu.sensivity.1"), call(() -> ((ImageTextButton) field(options, "mouseSensButton")).getText().toString()));
        // speed 50 -> 60 ... 100, then 10
        List<String> speed = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            tap(field(options, "speedButton"));
            speed.add(call(() -> game.getProperty("options.speed")));
        }
        // Steps of 10 from 50 up to 100, then a wrap to 10.
        assertEquals(List.of("60", "70", "80", "90", "100", "10"), speed);

        // BACK leaves the options for the start screen.
        key(Input.Keys.BACK);
        waitForScreen(StartScreen.class);
        // Puts back the effects, sensitivity 2 and speed 50 that the later tests start from.
        run(() -> {
            for (String key : new String[]{"options.visual_effect_stars.enabled", "options.visual_effect_bg.enabled"}) {
                game.setProperty(key, "true");
            }
            game.setProperty("options.mouse.sensetive", "2");
            game.setProperty("options.speed", "50");
        });
    }

    @Test
    public void t03_everyLanguageButtonSwitchesTextsFontsAndLogo() throws Exception {
        run(game::showOptionScreen);
        OptionScreen options = waitForScreen(OptionScreen.class);
        // Ends on En, so the later tests compare against the English texts.
        for (String lang : new String[]{"Ru", "Ko", "Nl", "Zh", "Tr", "Ja", "En"}) {
            // Kept from before the tap, to show that the tap made new ones.
            Texture logo = call(() -> game.gameLogoTexture);
            BitmapFont font = call(() -> game.menuLabelFont);
            tap(field(options, "lang" + lang + "Actor"));
            // The locale and the saved code both follow the button.
            assertEquals(lang.toLowerCase(Locale.ROOT), call(() -> game.getLocale().getLanguage()));
            assertEquals(lang.toLowerCase(Locale.ROOT), call(() -> game.getProperty("options.lang")));
            String title = texts().getProperty("menu.options");
            // The title is relabelled in the new language.
            assertEquals(title, call(() -> ((Label) field(options, "optionLabel")).getText().toString()));
            assertNotSame(logo, call(() -> game.gameLogoTexture));
            assertNotSame(font, call(() -> game.menuLabelFont));
            // Every character of the new title has a glyph, so the rebuilt font covers it.
            for (char c : title.toCharArray()) {
                assertNotNull(lang + " font lacks " + c, call(() -> game.menuLabelFont.getData().getGlyph(c)));
            }
        }
        // back through the icon
        tap(call(() -> {
            // The first TextureActor on the options stage is taken as the back icon.
            for (Actor actor : ((com.badlogic.gdx.scenes.scene2d.Stage) field(options, "stage")).getActors()) {
                if (actor instanceof TextureActor) {
                    return actor;
                }
            }
            return null;
        }));
        waitForScreen(StartScreen.class);
    }

    private static LevelActor levelActor(LevelScreen screen, int number) throws Exception {
        // Level actors sit somewhere below the pane, so the whole subtree is searched.
        HorizontalSlidingPane pane = field(screen, "slidingMenuPure");
        List<Actor> found = new ArrayList<>();
        collect(pane, found);
        for (Actor actor : found) {
            if (actor instanceof LevelActor && ((LevelActor) actor).getNum() == number) {
                return (LevelActor) actor;
            }
        }
        throw new AssertionError("no level " + number);
    }

    /**
     * Depth-first: each group is added before its children.
     */
    private static void collect(Group group, List<Actor> found) {
        for (Actor actor : group.getChildren()) {
            found.add(actor);
            if (actor instanceof Group) {
                collect((Group) actor, found);
            }
        }
    }

    @Test
    public void t04_levelScreenShowsProgressAndPagesThePlanetsWithTheDots() throws Exception {
        run(() -> {
            // With level 3 open on the first planet, level 2 is open, 3 is current and 4 is
            // closed.
            game.setCurrentOpenLevelNo(3);
            game.setCurrentStageNo(1);
            game.showLevelScreen();
        });
        LevelScreen screen = waitForScreen(LevelScreen.class);
        assertSame(field(screen, "textureOpen"), field(levelActor(screen, 2), "toDraw"));
        assertSame(field(screen, "textureCurrent"), field(levelActor(screen, 3), "toDraw"));
        assertSame(field(screen, "textureClose"), field(levelActor(screen, 4), "toDraw"));
        // A closed level has no listeners, so a tap on it does nothing.
        assertEquals(0, levelActor(screen, 4).getListeners().size);
        // Counts the level actors across every section of the pane.
        assertEquals(160, call(() -> {
            List<Actor> all = new ArrayList<>();
            collect(field(screen, "slidingMenuPure"), all);
            return (int) all.stream().filter(a -> a instanceof LevelActor).count();
        }).intValue());

        // Lets the screen settle before the drag.
        Thread.sleep(600);
        int width = call(() -> Gdx.graphics.getWidth());
        // A drag from 3/4 to 1/8 of the width: at 480 px, from 360 to 60 moves the sections by
        // -300. That is past the 20 px tap square, so no level is tapped, and with a pane as wide
        // as the window 300/480 = 0.625 rounds to index 1, shown as section 2.
        DesktopGame.drag(width * 3 / 4, width / 8);
        // Time for the pane to snap to the section.
        Thread.sleep(1000);
        HorizontalSlidingPane pane = field(screen, "slidingMenuPure");
        assertEquals(2, call(pane::calculateCurrentSection).intValue());
        List<TextureActor> dots = field(screen, "tabList");
        // The second dot is now drawn as active and the first as inactive.
        assertSame(field(screen, "textureDot2"), field(dots.get(1), "toDraw"));
        assertSame(field(screen, "textureDot1"), field(dots.get(0), "toDraw"));

        // the planet shown is remembered
        key(Input.Keys.BACK);
        waitForScreen(StartScreen.class);
        // Stage 2 was saved on leaving the level screen.
        assertEquals(2, call(game::getCurrentStageNo).intValue());
        run(game::showLevelScreen);
        waitForScreen(LevelScreen.class);
        // Reopened, the pane starts at the saved section.
        assertEquals(2, call(() -> ((HorizontalSlidingPane) field(screen, "slidingMenuPure")).calculateCurrentSection()).intValue());
        // Back to the first planet for the next test.
        run(() -> game.setCurrentStageNo(1));
    }

    @Test
    public void t05_aLevelWithAHintShowsItThenTheFirstGameLoadsAndRunsToTheFinish() throws Exception {
        // the level screen saves the planet it shows when it is left
        run(game::showStartScreen);
        run(() -> {
            // Only level 1 is open, on the first planet.
            game.setCurrentOpenLevelNo(1);
            game.setCurrentStageNo(1);
            game.showLevelScreen();
        });
        LevelScreen levels = waitForScreen(LevelScreen.class);
        Thread.sleep(600);
        // Level 1 has a hint, so a tap on it leads to the hint screen first.
        tap(levelActor(levels, 1));
        HintScreen hint = waitForScreen(HintScreen.class);
        assertEquals(texts().getProperty("hint.1.name"), call(() -> ((Label) field(hint, "hintLabel")).getText().toString()));
        // Level 1's hint has an image.
        assertNotNull(field(hint, "imageTexture"));
        Thread.sleep(400);
        tap(field(hint, "closeButton"));
        // a second tap or BACK during the fade-out finds no input to queue another one
        assertNull(call(() -> Gdx.input.getInputProcessor()));

        // The first game start goes through the loading screen, which prepares 14 objects.
        LoadingScreen loading = waitForScreen(LoadingScreen.class);
        List<?> parts = field(loading, "gameObjectList");
        assertEquals(14, parts.size());
        GameScreen screen = waitForScreen(GameScreen.class);
        // The loading index reached the list size, so every object was prepared before the game
        // started.
        assertEquals(parts.size(), (int) field(loading, "index"));

        // run straight: the start plane, a small ball ahead, the gun, the gap, the camera turn
        SmallBlackBall firstBall = call(() -> {
            for (GameObject entity : DesktopGame.<List<GameObject>>field(screen, "entities")) {
                if (entity instanceof SmallBlackBall) {
                    return (SmallBlackBall) entity;
                }
            }
            return null;
        });
        // Each flag is OR-ed in while polling, so a state seen once stays recorded; bullets keeps
        // the peak count.
        boolean inRound = false;
        boolean flew = false;
        boolean turned = false;
        int bullets = 0;
        // Polls until the level ends and the game leaves this screen.
        while (call(() -> game.getScreen() == screen)) {
            inRound |= DesktopGame.<Boolean>call(() -> field(screen, "inRound"));
            flew |= DesktopGame.<Boolean>call(() -> field(screen, "flying"));
            turned |= DesktopGame.<Boolean>call(() -> field(screen, "globalCameraRotation"));
            bullets = Math.max(bullets, DesktopGame.<Integer>call(() -> field(screen, "bulletCount")));
            Thread.sleep(20);
        }
        assertTrue(inRound);
        assertTrue(firstBall.isKicked());
        assertTrue(flew);
        assertTrue(turned);
        assertTrue(bullets > 30);
        // Finishing a level returns to the level screen.
        assertTrue(call(() -> game.getScreen() instanceof LevelScreen));
        // Finishing level 1, the highest open level, opens level 2.
        assertEquals(2, call(game::getCurrentOpenLevelNo).intValue());

        // the hint comes once a run: level 1 again goes straight to the game
        Thread.sleep(600);
        tap(levelActor(levels, 1));
        // This time there is no hint.
        waitForScreen(GameScreen.class);
    }

    @Test
    public void t06_onlyTheHighestOpenLevelUnlocksAndEverySixteenthMovesToTheNextPlanet() throws Exception {
        // Level 5 is below the highest open level, 7.
        run(() -> game.setCurrentOpenLevelNo(7));
        GameScreen screen = play(5);
        int planet = call(game::getCurrentStageNo);
        waitFor("the finish", 60, () -> call(() -> game.getScreen() != screen));
        // Neither the open level nor the planet changes.
        assertEquals(7, call(game::getCurrentOpenLevelNo).intValue());
        assertEquals(planet, call(game::getCurrentStageNo).intValue());

        // 16 is the highest open level and the last one on its planet.
        run(() -> game.setCurrentOpenLevelNo(16));
        play(16);
        waitFor("the finish", 60, () -> call(() -> game.getScreen() instanceof LevelScreen));
        // Finishing it opens 17 and moves on to the next planet.
        assertEquals(17, call(game::getCurrentOpenLevelNo).intValue());
        assertEquals(planet + 1, call(game::getCurrentStageNo).intValue());
    }

    @Test
    public void t07_aCrashEndsTheRunOnTheResultScreenAndAContinueRespawnsFurtherOn() throws Exception {
        // No continues are saved.
        run(() -> game.setProperty("options.bonus.continue", "0"));
        GameScreen screen = play(3);
        // steer into the green ball at the right side of the first block
        int width = call(() -> Gdx.graphics.getWidth());
        // A drag from a quarter of the width to the right edge.
        DesktopGame.drag(width / 4, width);
        // A z past 1 shows the ball has turned right.
        waitFor("the ball to steer right", 15, () -> call(() -> {
            Vector3 v = new Vector3();
            ((MeBall) field(screen, "ball")).getTranslation(v);
            return v.z > 1;
        }));
        // The crash leads to the result screen.
        PassedScreen passed = waitForScreen(PassedScreen.class);
        int percent = field(passed, "passedPersents");
        // The label is the passed text, a space, the percent and a % sign.
        assertEquals(texts().getProperty("menu.passed") + " " + percent + "%", call(() -> ((Label) field(passed, "optionLabel")).getText().toString()));
        assertTrue(percent >= 0 && percent < 100);
        ImageTextButton continueButton = field(passed, "continueButton");
        // With no continues the button is disabled.
        assertTrue(call(continueButton::isDisabled));
        // no rewarded video on the desktop, so no shop
        assertTrue(call(() -> ((ImageButton) field(passed, "buyButton")).isDisabled()));

        // Two continues are saved, and the screen, shown again, re-reads them.
        run(() -> {
            game.setProperty("options.bonus.continue", "2");
            game.showPassedScreen();
        });
        assertFalse(call(continueButton::isDisabled));
        // Where the crash happened, to compare with the respawn.
        float crashX = ballX(screen);
        // Time for the screen to appear before the tap.
        Thread.sleep(600);
        tap(continueButton);
        waitForScreen(GameScreen.class);
        // The continue used one of the two.
        assertEquals("1", call(() -> game.getProperty("options.bonus.continue")));
        // notDie is on after the continue.
        assertTrue(DesktopGame.<Boolean>call(() -> field(screen, "notDie")));
        // The ball respawns at least 3 units beyond the crash along x.
        assertTrue(ballX(screen) >= crashX + 3);
    }

    @Test
    public void t08_theLastContinueIsSpentWithoutGoingBelowZero() throws Exception {
        run(() -> {
            // One continue and a 40 percent result.
            game.setProperty("options.bonus.continue", "1");
            game.showAndInitPassedScreen(40);
        });
        PassedScreen passed = waitForScreen(PassedScreen.class);
        Thread.sleep(600);
        tap(field(passed, "continueButton"));
        // spent elsewhere while the screen fades out
        run(() -> game.setProperty("options.bonus.continue", "0"));
        waitForScreen(GameScreen.class);
        // The count was already 0 when the continue was spent, and it stays "0" rather than
        // dropping below.
        assertEquals("0", call(() -> game.getProperty("options.bonus.continue")));
    }

    @Test
    public void t09_pauseCountsDownBackIntoTheGameOrGoesToTheMenu() throws Exception {
        // Level 20, played from its start.
        GameScreen screen = play(20);
        Thread.sleep(500);
        run(() -> {
            float width = Gdx.graphics.getWidth();
            float gap = width * 2 / 100;
            float pauseIcon = 13 * width / 100;
            // The centre of the pause icon near the top-left, in window coordinates: at 480 px
            // wide, gap 9.6 and icon 62.4 give (40, 40).
            DesktopGame.touch((int) (gap + pauseIcon / 2), (int) (gap + pauseIcon / 2));
        });
        PauseScreen pause = waitForScreen(PauseScreen.class);
        Thread.sleep(400);
        // Going back to the game starts a countdown.
        tap(field(pause, "backToGameButton"));
        waitForScreen(GameScreen.class);
        Label count = field(screen, "pauseLabel");
        // The count is visible and reads 3.
        waitFor("the count", 15, () -> call(() -> count.isVisible() && "3".contentEquals(count.getText())));
        float x = ballX(screen);
        waitFor("the count to end", 15, () -> call(() -> !count.isVisible()));
        // After the count, the ball moves more than 1 unit.
        waitFor("the ball to run again", 15, () -> ballX(screen) > x + 1);

        // BACK during play opens the pause screen.
        key(Input.Keys.BACK);
        waitForScreen(PauseScreen.class);
        Thread.sleep(400);
        tap(field(pause, "goToMenuButton"));
        // From the pause screen, the menu button leads to the levels.
        waitForScreen(LevelScreen.class);

        // the application's own pause
        play(20);
        // libGDX's Game passes pause to the current screen, which here switches to the pause
        // screen at once, since the call is on the render thread.
        run(game::pause);
        assertTrue(call(() -> game.getScreen() instanceof PauseScreen));
        // Resumes, so the app is not left paused.
        run(game::resume);
    }

    @Test
    public void t10_aLoadedVideoOpensTheShopWhichPlaysItOrGoesBack() throws Exception {
        List<String> asked = new ArrayList<>();
        // With a video loaded, the buy button leads to the shop.
        withPlatform(asked, () -> {
            run(() -> game.showAndInitPassedScreen(10));
            PassedScreen passed = waitForScreen(PassedScreen.class);
            Thread.sleep(600);
            tap(field(passed, "buyButton"));
            ShopScreen shop = waitForScreen(ShopScreen.class);
            Thread.sleep(600);
            // Watching asks the platform for the video and returns to the result screen.
            tap(field(shop, "watchVideoButton"));
            waitForScreen(PassedScreen.class);
            assertTrue(asked.contains("showRewardedVideo"));
            run(game::showShopScreen);
            waitForScreen(ShopScreen.class);
            Thread.sleep(600);
            // BACK in the shop also goes back to the result screen.
            key(Input.Keys.BACK);
            waitForScreen(PassedScreen.class);
        });
    }

    @Test
    public void t11_aFullScreenAdComesWithTheLevelsOnlyWhenEnoughTimeHasPassed() throws Exception {
        List<String> asked = new ArrayList<>();
        withPlatform(asked, () -> {
            java.lang.reflect.Field last = MyGame.class.getDeclaredField("lastInterstitialTime");
            last.setAccessible(true);
            // Zero makes the time since the last ad the whole clock value, far past the interval.
            last.setLong(game, 0);
            // The first trip to the levels asks for the ad. The proxy reports it shown, which
            // resets the clock, so the second trip within the interval asks for none.
            run(game::showLevelScreen);
            waitForScreen(LevelScreen.class);
            run(game::showStartScreen);
            run(game::showLevelScreen);
            waitForScreen(LevelScreen.class);
            assertEquals(1, asked.stream().filter("showFullAds"::equals).count());
        });
    }

    /**
     * Like Runnable, but the steps may throw checked exceptions.
     */
    private interface Steps {
        void run() throws Exception;
    }

    /** Runs the work with a platform that has a rewarded video and a full-screen ad loaded. */
    private static void withPlatform(List<String> asked, Steps work) throws Exception {
        // handler is final, so it is swapped by reflection.
        java.lang.reflect.Field handler = MyGame.class.getDeclaredField("handler");
        handler.setAccessible(true);
        Object ad = handler.get(game);
        handler.set(game, Proxy.newProxyInstance(IActivityRequestHandler.class.getClassLoader(),
                new Class<?>[]{IActivityRequestHandler.class}, (proxy, method, args) -> {
                    // The proxy records each method name and answers true for boolean methods and
                    // null otherwise.
                    asked.add(method.getName());
                    return method.getReturnType() == boolean.class ? true : null;
                }));
        try {
            work.run();
        } finally {
            // Restored even when the steps fail, so later tests get the original handler.
            handler.set(game, ad);
        }
    }

    @Test
    public void t12_rotatePlanesTurnTheWorldAndMovingBlocksMove() throws Exception {
        // Level 2 has a plane that turns the world and a moving block.
        GameScreen screen = play(2);
        List<Float> blockZ = new ArrayList<>();
        GameObject block = call(() -> {
            for (GameObject entity : DesktopGame.<List<GameObject>>field(screen, "entities")) {
                // Takes the first moving block of the level.
                if (entity.type == GameObject.TYPE_MOVING_BLOCK) {
                    return entity;
                }
            }
            return null;
        });
        boolean turned = false;
        // Takes at most 400 samples, 20 ms apart plus the call time, or stops when the level ends.
        while (call(() -> game.getScreen() == screen) && blockZ.size() < 400) {
            turned |= DesktopGame.<Boolean>call(() -> field(screen, "globalWorldRotation"));
            blockZ.add(call(() -> {
                Vector3 v = new Vector3();
                block.getTranslation(v);
                return v.z;
            }));
            Thread.sleep(20);
        }
        assertTrue(turned);
        // More than 10 distinct z values show that the block moved.
        assertTrue(blockZ.stream().distinct().count() > 10);
    }

    @Test
    public void t13_aHintWithoutAnImageStillShows() throws Exception {
        run(() -> {
            // Level 2's hint has no image.
            game.setCurrentLevelNumber(2);
            game.showHintScreen();
        });
        HintScreen hint = waitForScreen(HintScreen.class);
        Thread.sleep(300);
        // level 1's image, shown before, is freed and no longer drawn
        assertNull(field(hint, "imageTexture"));
        assertNull(field(field(hint, "image"), "toDraw"));
        // The close button reads the continue text.
        assertEquals(texts().getProperty("menu.continue"), call(() -> ((ImageTextButton) field(hint, "closeButton")).getText().toString()));
    }

    @Test
    public void t14_rateMeComesOnceAfterAFewMatchesAndRatingIsSaved() throws Exception {
        List<String> opened = new ArrayList<>();
        Net net = Gdx.net;
        // Records every openURI call and answers true to boolean methods, so no browser opens.
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[]{Net.class}, (proxy, method, args) -> {
            if (method.getName().equals("openURI")) {
                opened.add((String) args[0]);
            }
            return method.getReturnType() == boolean.class ? true : null;
        });
        try {
            run(() -> {
                game.setProperty("options.rateme", "false");
                MyGame.options.put("CURRENT_MATCH_COUNT", 5);
                // Unrated, with no flag and 5 matches, so the rate-me screen comes.
                game.showLevelScreen();
            });
            RateMeScreen rateMe = waitForScreen(RateMeScreen.class);
            Thread.sleep(400);
            // Rating now opens one address and saves the rating.
            tap(field(rateMe, "rateNowButton"));
            waitForScreen(LevelScreen.class);
            assertEquals(1, opened.size());
            assertTrue(opened.get(0).startsWith("https://play.google.com/store/apps/details"));
            assertEquals("true", call(() -> game.getProperty("options.rateme")));

            // unrated, it still comes only once a run
            run(() -> {
                // Clears the rating and the flag, so the screen comes again.
                game.setProperty("options.rateme", "false");
                MyGame.options.remove("OPTION_RATE_ME_HAS_SHOWED");
                game.showLevelScreen();
            });
            waitForScreen(RateMeScreen.class);
            Thread.sleep(400);
            // BACK declines.
            key(Input.Keys.BACK);
            waitForScreen(LevelScreen.class);
            run(game::showLevelScreen);
            // After declining, the flag stays set, so the next trip goes straight to the levels.
            // The check can follow at once because show on the render thread is immediate.
            assertTrue(call(() -> game.getScreen() instanceof LevelScreen));
        } finally {
            // Restored so later code gets the real Gdx.net.
            Gdx.net = net;
        }
    }
}
