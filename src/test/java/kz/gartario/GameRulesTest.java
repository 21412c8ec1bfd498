/*
 * Drives a running desktop copy of the game through JUnit and checks the parts that need its GL
 * context: levels and blocks built from the data files, the bullet pool, the paint screen's frame,
 * a textured actor's effect on a batch and numbered screenshots. The game is started once before
 * all tests, and each step that touches the game is wrapped in DesktopGame.call, whose returned
 * value the plain assertions then check. One GameObjectFactory built in setup feeds the level,
 * block and pool factories under test. After all tests the directory tree above the screenshot
 * folder is deleted.
 */
package kz.gartario;

import static kz.gartario.DesktopGame.call;
import static kz.gartario.DesktopGame.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.ScreenUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

import kz.gartario.level.Level;
import kz.gartario.level.LevelBlock;
import kz.gartario.level.LevelBlockFactory;
import kz.gartario.level.LevelFactory;
import kz.gartario.object.Bullet;
import kz.gartario.object.GameObjectFactory;
import kz.gartario.object.Ground;
import kz.gartario.object.Gun;
import kz.gartario.object.ObjectPool;
import kz.gartario.utils.ScreenshotFactory;

/**
 * The parts that need the game's GL context: levels and blocks built from the data files, the
 * bullet pool, PaintScreen and screenshots.
 */
public class GameRulesTest {
    /**
     * Built once inside call during setup and shared by the tests that build levels, blocks and
     * the pool.
     */
    private static GameObjectFactory factory;

    @BeforeClass
    public static void startTheDesktopGame() throws Exception {
        DesktopGame.start();
        // Waiting for the start screen means the game has finished starting before any factory is
        // built.
        waitForScreen(StartScreen.class);
        factory = call(GameObjectFactory::new);
    }

    @AfterClass
    public static void removeTheScreenshots() {
        // Removes the tree holding the screenshot folder, with the planted file and every shot the
        // last test wrote.
        new FileHandle("D:").deleteDirectory();
    }

    @Test
    public void levelFilesAreFramedByStartAndEndBlocksAndCachedUntilAnotherLevelIsBuilt() throws Exception {
        LevelFactory levels = call(() -> new LevelFactory(factory));
        // Level 1's file gives speeds 10 to 20, and its blocks plus the start and end blocks make
        // six: the first is 28 long, the last 200.
        Level first = call(() -> levels.createLevel(1));
        assertEquals(10f, first.getMinSpeed(), 0);
        assertEquals(20f, first.getMaxSpeed(), 0);
        List<LevelBlock> blocks = first.getLevelBlocks();
        assertEquals(6, blocks.size());
        assertEquals(28f, blocks.get(0).getLength(), 0);
        assertEquals(200f, blocks.get(5).getLength(), 0);
        // Asking for the same number again must return the cached instance rather than read the
        // file again.
        assertSame(first, call(() -> levels.createLevel(1)));

        // Level 2 is built only to push level 1 out of the cache.
        assertNotSame(first, call(() -> levels.createLevel(2)));
        // building another level disposes the cached one's objects
        assertNull(blocks.get(1).getParts().get(0).getEntity().body);

        // without a file: only the start and end blocks, speeds 5 to 10, never cached
        Level fallback = call(() -> levels.createLevel(100));
        assertEquals(2, fallback.getLevelBlocks().size());
        assertEquals(5f, fallback.getMinSpeed(), 0);
        assertEquals(10f, fallback.getMaxSpeed(), 0);
        assertNotSame(fallback, call(() -> levels.createLevel(100)));
    }

    @Test
    public void blockFilesGiveWidthNamesAndOffsetsWithNewObjectsEachTime() throws Exception {
        LevelBlockFactory blocks = call(() -> new LevelBlockFactory(factory));
        // The bullet1Block file gives width 20 and five parts: part 0 is the ground piece named
        // ground20, part 1 a gun offset 4 along and 0.3 up from the block.
        LevelBlock gunBlock = call(() -> blocks.createByName("bullet1Block"));
        assertEquals(20f, gunBlock.getLength(), 0);
        assertEquals(5, gunBlock.getParts().size());
        assertEquals("ground20", ((Ground) gunBlock.getParts().get(0).getEntity()).getName());
        assertTrue(gunBlock.getParts().get(1).getEntity() instanceof Gun);
        assertEquals(new Vector3(4, 0.3f, 0), gunBlock.getParts().get(1).getOffset());
        LevelBlock again = call(() -> blocks.createByName("bullet1Block"));
        // A second build of the same name must give fresh entities, so two blocks in play never
        // share one gun.
        assertNotSame(gunBlock.getParts().get(1).getEntity(), again.getParts().get(1).getEntity());
    }

    @Test
    public void thePoolHandsOutAFreedBulletAgainAndMakesNewOnesOtherwise() throws Exception {
        ObjectPool pool = call(() -> new ObjectPool(factory));
        // With nothing freed yet, two requests give two distinct bullets.
        Bullet first = call(pool::getBullet);
        Bullet second = call(pool::getBullet);
        assertNotSame(first, second);
        // free is called directly rather than through call.
        pool.free(first);
        // After first is freed, the next request returns that same object, so the pool reuses
        // before it creates.
        assertSame(first, call(pool::getBullet));
        // Disposing must clear the body of both the reissued bullet and the one never returned.
        call(() -> {
            pool.dispose();
            return null;
        });
        assertNull(first.body);
        assertNull(second.body);
    }

    @Test
    public void paintScreenDrawsAThickRedLineFromTheTopLeftOnBlack() throws Exception {
        // Renders one frame of a fresh PaintScreen sized to the window and reads the frame buffer
        // back inside the same call.
        Pixmap frame = call(() -> {
            PaintScreen paint = new PaintScreen();
            paint.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            paint.render(0);
            paint.dispose();
            return ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        });
        int height = frame.getHeight();
        // the pixmap's rows start at the bottom of the window
        assertEquals(0xff0000ff, frame.getPixel(100, height - 1 - 100));
        // Red at both x 100 and x 104 on the row 100 from the top means the line is at least five
        // pixels wide there; height - 1 - y turns a top-based y into a pixmap row, so y 100 in a
        // 480-high window is row 379.
        assertEquals(0xff0000ff, frame.getPixel(104, height - 1 - 100));
        // Colours are packed RGBA8888, so 0xff0000ff is opaque red and 0x000000ff opaque black;
        // the point (150, 50) and the centre stay black.
        assertEquals(0x000000ff, frame.getPixel(150, height - 1 - 50));
        assertEquals(0x000000ff, frame.getPixel(frame.getWidth() / 2, height / 2));
        frame.dispose();
    }

    @Test
    public void aTexturedActorKeepsItsOwnAlphaAndGivesTheBatchItsColourBack() throws Exception {
        TextureActor actor = call(() -> new TextureActor(MyGame.getInstance().backTexture));
        actor.setColor(1, 0, 0, 0.5f);
        Color after = call(() -> {
            SpriteBatch batch = new SpriteBatch();
            batch.begin();
            // Drawing with parent alpha 1 must leave the batch white afterwards and the actor's
            // own alpha still 0.5.
            actor.draw(batch, 1);
            // Copied before end because getColor returns the batch's own colour object, which
            // later calls can change.
            Color color = batch.getColor().cpy();
            batch.end();
            batch.dispose();
            return color;
        });
        assertEquals(Color.WHITE, after);
        assertEquals(0.5f, actor.getColor().a, 0);
    }

    @Test
    public void screenshotsGoToTheNextFreeNumberedFile() throws Exception {
        FileHandle folder = new FileHandle("D:/Projects/Games/SpaceRun/pic/screens");
        // Planting number 1 means the first save must pick number 2.
        folder.child("screenshot0000000001.png").writeString("taken", false);
        ScreenshotFactory screenshots = new ScreenshotFactory();
        call(() -> {
            screenshots.saveScreenshot();
            return null;
        });
        // The new file is read back as an image and must match the window's size, so the shot
        // covers the whole frame buffer.
        Pixmap shot = new Pixmap(folder.child("screenshot0000000002.png"));
        assertEquals(call(() -> Gdx.graphics.getWidth()).intValue(), shot.getWidth());
        assertEquals(call(() -> Gdx.graphics.getHeight()).intValue(), shot.getHeight());
        shot.dispose();
        // With 1 and 2 taken, the next save must go on to 3.
        call(() -> {
            screenshots.saveScreenshot();
            return null;
        });
        assertTrue(folder.child("screenshot0000000003.png").exists());
    }
}
