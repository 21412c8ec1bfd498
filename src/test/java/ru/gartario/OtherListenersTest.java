/*
 * Starts two application listeners by class name through DesktopGame, one after the other. The
 * first must log a numeric line with tag 123 on each frame. The second must build a Box2D world
 * whose bodies fall. The first is told to exit, and awaitExit waits for that, before the second
 * starts.
 */
package ru.gartario;

import static kz.gartario.DesktopGame.call;
import static kz.gartario.DesktopGame.run;
import static kz.gartario.DesktopGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationLogger;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kz.gartario.DesktopGame;

/**
 * The listeners nothing else starts, each started by the desktop launcher from its class name.
 */
public class OtherListenersTest {
    @Test
    public void testGameLogsTheHeapEveryFrameAndTheBox2dDemoDropsItsBoxes() throws Exception {
        DesktopGame.start("kz.gartario.TestGame");
        // The logger adds lines from the game while the test thread reads them, hence a
        // copy-on-write list.
        List<String> lines = new CopyOnWriteArrayList<>();
        run(() -> Gdx.app.setApplicationLogger(new Lwjgl3ApplicationLogger() {
            @Override
            public void log(String tag, String message) {
                lines.add(tag + ":" + message);
            }
        }));
        waitFor("three frames", 10, () -> lines.size() >= 3);
        for (String line : lines) {
            assertTrue(line, line.matches("123:\\d+"));
        }
        run(Gdx.app::exit);
        DesktopGame.awaitExit();

        DesktopGame.start("ru.gartario.MyGdxGame");
        MyGdxGame demo = call(() -> (MyGdxGame) Gdx.app.getApplicationListener());
        // fifteen boxes, the ground and the wall
        assertEquals(17, call(() -> demo.world.getBodyCount()).intValue());
        // All start heights are taken in one call. A box counts as fallen once it is more than 10
        // units below its start.
        float[] start = call(() -> {
            float[] y = new float[demo.bodyList.size()];
            for (int i = 0; i < y.length; i++) {
                y[i] = demo.bodyList.get(i).getPosition().y;
            }
            return y;
        });
        waitFor("every box to fall", 20, () -> call(() -> {
            for (int i = 0; i < start.length; i++) {
                if (demo.bodyList.get(i).getPosition().y > start[i] - 10) {
                    return false;
                }
            }
            return true;
        }));
    }
}
