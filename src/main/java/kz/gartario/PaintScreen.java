/*
 * Clears the screen to black each frame and draws one red line through a camera whose origin is
 * the top-left corner. The constructor also builds a stage with a centred actor, a sprite batch
 * and a level counter, and dispose releases the stage and the batch.
 */
package kz.gartario;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class PaintScreen extends InputAdapter implements Screen{
    public static final String NAME = "CompanyLogoScreen";

    private final int maxLevelNumber = 120;
    OrthographicCamera camera;
    SpriteBatch myBatch;

    private float tpf = 0f;
    private final float delay = 3.0f;
    private final TextureActor logoActor;
    private final Stage stage;
    private int levelNumberCounter;

    public PaintScreen() {
        final float screenWidth = Gdx.graphics.getWidth();
        final float screenHeight = Gdx.graphics.getHeight();
        logoActor = new TextureActor(MyGame.getInstance().backgroundTexture);
        // The actor is 90% of the screen width with a 4:3 aspect. On a 1000-wide screen it is 900
        // by 675, placed at x = 50.
        final float width = 9 * screenWidth / 10;
        final float height = 3 * width / 4;
        logoActor.setPosition((screenWidth / 2) - width / 2,  (screenHeight / 2) - height / 2);
        logoActor.setSize(width, height);
        stage = new Stage();
        stage.addActor(logoActor);
        levelNumberCounter = MyGame.getInstance().getCurrentOpenLevelNo();
        // create the camera and the SpriteBatch
        camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Passing true makes y grow downward, so the line from (0,0) to (200,200) runs down and to
        // the right from the top-left corner.
        camera.setToOrtho(true, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        camera.update();
        myBatch = new SpriteBatch();
    }


    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {
        // Clear the screen
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        ShapeRenderer shapeRenderer = new ShapeRenderer();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(Color.RED);
        shapeRenderer.setProjectionMatrix(camera.combined);
        shapeRenderer.line(0, 0, 200, 200);

        // This is set before end, and the queued line is only flushed to GL at end, so the
        // 15-pixel width applies to it.
        Gdx.gl20.glLineWidth(15);

        shapeRenderer.end();
        shapeRenderer.dispose();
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
    public void resize(int width, int height) {
        // Re-fit the camera to the current screen size
        camera.setToOrtho(true, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        camera.update();
    }

    @Override
    public void dispose() {
        stage.dispose();
        myBatch.dispose();
    }
}
