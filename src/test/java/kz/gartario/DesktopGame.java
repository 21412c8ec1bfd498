package kz.gartario;

import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Starts DesktopLauncher in a real window (under Xvfb) on its own thread, as a user starts it, and
 * drives it from the test thread: work is posted to the render thread, and touches go through the
 * input processor the screen installed. Preferences go to a fresh home folder per JVM.
 */
public final class DesktopGame {
    private static Thread thread;

    private DesktopGame() {
    }

    public static void start(final String... args) throws Exception {
        if (System.getProperty("test.home") == null) {
            File home = Files.createTempDirectory("home").toFile();
            home.deleteOnExit();
            System.setProperty("test.home", home.getPath());
            System.setProperty("user.home", home.getPath());
        }
        Gdx.app = null;
        thread = new Thread(() -> {
            try {
                DesktopLauncher.main(args);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.setDaemon(true);
        thread.start();
        waitFor("the window", 60, () -> Gdx.app != null && call(() -> true));
    }

    /** Ends the application the way BACK on the start screen does, and waits for it. */
    public static void awaitExit() throws InterruptedException {
        thread.join(30000);
        if (thread.isAlive()) {
            fail("the application did not exit");
        }
    }

    public static <T> T call(Callable<T> work) throws Exception {
        CompletableFuture<T> future = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                future.complete(work.call());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        return future.get(30, TimeUnit.SECONDS);
    }

    public static void run(Runnable work) throws Exception {
        call(() -> {
            work.run();
            return null;
        });
    }

    public static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception notYet) {
                // the condition can't be read yet
            }
            Thread.sleep(50);
        }
        fail("waited " + seconds + " s for " + what);
    }

    @SuppressWarnings("unchecked")
    public static <S> S waitForScreen(Class<S> type) throws Exception {
        waitFor(type.getSimpleName(), 60, () -> call(() -> type.isInstance(MyGame.getInstance().getScreen())));
        return (S) call(() -> MyGame.getInstance().getScreen());
    }

    /** A private field of a screen, such as the button to tap. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    public static void tap(Actor actor) throws Exception {
        run(() -> {
            Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            actor.getStage().stageToScreenCoordinates(v);
            touch((int) v.x, (int) v.y);
        });
    }

    /** A tap at window coordinates (y down), through the screen's input processor. */
    public static void touch(int x, int y) {
        InputProcessor processor = Gdx.input.getInputProcessor();
        processor.touchDown(x, y, 0, Input.Buttons.LEFT);
        processor.touchUp(x, y, 0, Input.Buttons.LEFT);
    }

    /** A drag along x at half height, in steps, through the screen's input processor. */
    public static void drag(int fromX, int toX) throws Exception {
        run(() -> {
            int y = Gdx.graphics.getHeight() / 2;
            InputProcessor processor = Gdx.input.getInputProcessor();
            processor.touchDown(fromX, y, 0, Input.Buttons.LEFT);
            for (int i = 1; i <= 10; i++) {
                processor.touchDragged(fromX + (toX - fromX) * i / 10, y, 0);
            }
            processor.touchUp(toX, y, 0, Input.Buttons.LEFT);
        });
    }

    public static void key(int keycode) throws Exception {
        run(() -> Gdx.input.getInputProcessor().keyDown(keycode));
    }
}
