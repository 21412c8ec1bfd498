/*
 * Starts the desktop game, sets the saved level and stage, taps five option controls, leaves
 * through BACK twice, then starts the game again and checks that each change came back. The first
 * run reads the user id so that the second run can compare it. The second run reopens the options
 * screen so that the button captions and the sens and speed fields can be read.
 */
package kz.gartario;

import static kz.gartario.DesktopGame.call;
import static kz.gartario.DesktopGame.field;
import static kz.gartario.DesktopGame.key;
import static kz.gartario.DesktopGame.run;
import static kz.gartario.DesktopGame.tap;
import static kz.gartario.DesktopGame.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;

import org.junit.Test;

/**
 * BACK on the start screen exits, and what the player set is there again after a restart.
 */
public class SavedStateTest {
    @Test
    public void progressOptionsLanguageAndUserIdSurviveARestart() throws Exception {
        DesktopGame.start();
        waitForScreen(StartScreen.class);
        String userId = call(() -> MyGame.getInstance().getProperty("options.user.id"));
        assertNotNull(userId);
        run(() -> {
            MyGame.getInstance().setCurrentOpenLevelNo(12);
            MyGame.getInstance().setCurrentStageNo(3);
            MyGame.getInstance().showOptionScreen();
        });
        OptionScreen options = waitForScreen(OptionScreen.class);
        tap(field(options, "soundButton"));
        tap(field(options, "visualEffectsBgButton"));
        tap(field(options, "mouseSensButton"));
        tap(field(options, "speedButton"));
        tap(field(options, "langTrActor"));
        // The first BACK leaves the options screen for the start screen; only the second, pressed
        // on the start screen, ends the application, and awaitExit waits for that.
        key(Input.Keys.BACK);
        waitForScreen(StartScreen.class);
        key(Input.Keys.BACK);
        DesktopGame.awaitExit();

        DesktopGame.start();
        waitForScreen(StartScreen.class);
        MyGame game = MyGame.getInstance();
        assertEquals(userId, call(() -> game.getProperty("options.user.id")));
        assertEquals(12, call(game::getCurrentOpenLevelNo).intValue());
        assertEquals(3, call(game::getCurrentStageNo).intValue());
        assertEquals("tr", call(() -> game.getLocale().getLanguage()));
        run(game::showOptionScreen);
        OptionScreen again = waitForScreen(OptionScreen.class);
        assertEquals(3, (int) field(again, "sens"));
        assertEquals(60, (int) field(again, "speed"));
        // Captions are looked up in the restored locale's strings, so the check holds in Turkish;
        // the stars button was never tapped and is expected to read on.
        assertEquals(game.getI18N(game.getLocale()).getProperty("menu.sound.off"),
                call(() -> ((ImageTextButton) field(again, "soundButton")).getText().toString()));
        assertEquals(game.getI18N(game.getLocale()).getProperty("menu.visual_effect_bg.off"),
                call(() -> ((ImageTextButton) field(again, "visualEffectsBgButton")).getText().toString()));
        assertEquals(game.getI18N(game.getLocale()).getProperty("menu.visual_effect_stars.on"),
                call(() -> ((ImageTextButton) field(again, "visualEffectsStarsButton")).getText().toString()));
    }
}
