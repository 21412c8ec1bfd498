/*
 * Shows a centred intro logo that fades in, triggers resource loading, fades out and hands over to
 * the start screen, while using the same frames to pre-build levels. render drives both jobs. The
 * stage runs the fade sequence queued in show. For up to two seconds of accumulated frame time,
 * each frame also builds one level, starting at the current open level and stopping after level
 * 120.
 */
package kz.gartario;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;

import kz.gartario.level.LevelFactory;

public class CompanyLogoScreen implements Screen {
    public static final String NAME = "CompanyLogoScreen";
    private final int maxLevelNumber = 120;
    private float tpf = 0;
    private final float delay;
    private LevelFactory levelFactory;
    private Texture companyLogoTexture;
    private final TextureActor logoActor;
    private final Stage stage;
    private int levelNumberCounter;

    public CompanyLogoScreen(LevelFactory levelFactory) {
        delay = 2;
        this.levelFactory = levelFactory;
        float srcW = Gdx.graphics.getWidth();
        float srcH = Gdx.graphics.getHeight();

        companyLogoTexture = new Texture("data/images/intro_logo.png");
        logoActor = new TextureActor(companyLogoTexture);
        // Logo is 90% of the screen width with a 4:3 aspect, centred; on a 1080x1920 screen that
        // gives 972x729 at (54, 595.5).
        float w = 9 * srcW / 10;
        float h = 3 * w / 4;
        logoActor.setPosition(srcW / 2 - w / 2, srcH / 2 - h / 2);
        logoActor.setSize(w, h);
        stage = new Stage();
        stage.addActor(logoActor);
        levelNumberCounter = MyGame.getInstance().getCurrentOpenLevelNo();
    }


    @Override
    public void render(float delta) {
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
        // tpf sums frame deltas; at 60 frames per second about 120 frames fall inside the
        // two-second delay, each building at most one level.
        tpf += delta;
        // levels are pre-built while the logo is shown
        if (!(tpf > delay)) {
            if (levelNumberCounter <= maxLevelNumber) {
                levelFactory.createLevel(levelNumberCounter);
                levelNumberCounter++;
            }
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {
        MyGame.getInstance().showAds(false);
        // Fade in over 0.3 s, load resources from within stage.act on the render thread, fade out
        // over 0.5 s, then switch to the start screen; each step waits for the previous one to
        // finish.
        stage.addAction(sequence(alpha(0),
                fadeIn(0.3f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        MyGame.getInstance().loadResources();
                    }
                }),
                fadeOut(0.5f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        MyGame.getInstance().showStartScreen();
                    }
                })));
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        companyLogoTexture.dispose();
        stage.dispose();
    }
}
