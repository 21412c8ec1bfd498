/*
 * Loading screen that steps through every level part listed in data/levels/parts/parts.txt plus
 * the player ball, rendering one model per frame with MyGame's shared camera, environment and
 * model batch. The constructor builds the object list; show fades the stage in and only then turns
 * on per-frame rendering; render advances index until the list is exhausted. The label shows index
 * as a percentage of the list size and is refreshed every frame. Once all objects are done, a
 * one-second delay is queued before MyGame is asked to show and initialize the game screen.
 */
package kz.gartario;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import kz.gartario.object.GameObject;
import kz.gartario.object.GameObjectFactory;

/**
 * Отображает загрузочный экран.
 */
public class LoadingScreen implements Screen {
    public static final String NAME = "LoadingScreen";

    /**
     * Set by an action added after the fade-in, so model rendering starts only once the screen is
     * fully visible.
     */
    private boolean startLoading = false;
    /**
     * Count of objects rendered so far, from 0 up to gameObjectList.size(); it also drives the
     * percentage label.
     */
    private int index = 0;
    private List<GameObject> gameObjectList = new ArrayList<GameObject>();

    /**
     * Конструктор.
     */
    public LoadingScreen(GameObjectFactory gameObjectFactory) {
        float width = Gdx.graphics.getWidth();
        float height = Gdx.graphics.getHeight();
        batch = new SpriteBatch();

        stage = new Stage();

        mainTable = new Table();
        mainTable.setSize(width, height);
        mainTable.setPosition(0, 0);
        stage.addActor(mainTable);

        Skin skin = MyGame.getInstance().skin;
        // Starts with the menu font; refreshMenu replaces the style.
        optionLabel = new Label("", new Label.LabelStyle(MyGame.getInstance().menuLabelFont, Color.WHITE));

        mainTable.row();
        float margin = 60;
        mainTable.add(optionLabel).pad(0, 0, margin, 0);

        textButtonStyle = new ImageTextButton.ImageTextButtonStyle();
        textButtonStyle.up = skin.newDrawable("button_up", Color.WHITE);
        textButtonStyle.down = skin.newDrawable("button_down", Color.WHITE);
        textButtonStyle.font = MyGame.getInstance().menuButtonFont;
        textButtonStyle.fontColor = Color.WHITE;

        environment = MyGame.getInstance().getEnvironment();
        cam = MyGame.getInstance().getCamera();
        modelBatch = MyGame.getInstance().getModelBatch();

        List<String> names = new ArrayList<String>();

        /* Читаем список частей уровней */
        FileHandle parts = Gdx.files.internal("data/levels/parts/parts.txt");
        // Each non-blank line names one part and is trimmed; a read error ends the loop silently,
        // keeping the names read so far, and the reader is closed either way.
        try (BufferedReader reader = new BufferedReader(parts.reader())) {
            String line;
            while ((line = reader.readLine()) != null) {
                if(line.trim().isEmpty()) continue;
                names.add(line.trim());
            }
        } catch (IOException e) {
        }
        Vector3 v = new Vector3();
        for (String name : names) {
            GameObject gameObject = gameObjectFactory.createByName(name);
            // Names for which the factory returns null are skipped, so the list can be shorter
            // than the file.
            if(gameObject == null) continue;
            gameObject.init();
            // Every part is placed at (5, 0, 0); the single vector is reused and reset on each
            // pass.
            v.set(5, 0, 0f);
            gameObject.setTranslation(v);
            gameObjectList.add(gameObject);
        }

        // Заранее добавим шарик
        gameObjectList.add(gameObjectFactory.createMeBall());
    }

    @Override
    public void show() {
        refreshMenu();
        // Actions.addAction attaches the flag-setting action only after the 0.5-second fade ends;
        // its act returns false, so it stays attached and sets the flag again each frame.
        stage.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.5f), Actions.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                startLoading = true;
                return false;
            }
        })));

        // Реклама скрыта
        MyGame.getInstance().showAds(false);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        if (startLoading) {
            // Один объект за кадр
            modelBatch.begin(cam);
            // One object per frame: with 9 parts plus the ball, ten frames pass before the else
            // branch runs.
            if(index < gameObjectList.size()) {
                GameObject gameObject = gameObjectList.get(index);
                modelBatch.render(gameObject.modelInstance, environment);
                index++;
            } else {
                // Все загружено, переходим к игре
                stage.addAction(Actions.sequence(
                        Actions.delay(1.0f),
                        Actions.addAction(new Action() {
                            @Override
                            public boolean act(float delta) {
                                MyGame.getInstance().showAndInitGameScreen();
                                return false;
                            }
                        })
                ));
            }
            // The model is drawn before the background and the stage, which are painted over it.
            modelBatch.end();
        }

        renderBackground();

        stage.act(delta);
        stage.draw();
    }

    private void renderBackground() {
        Texture backgroundTexture = MyGame.getInstance().backgroundTexture;
        // Called every frame, so the percentage text follows index as it grows.
        refreshMenu();
        stage.getBatch().begin();
        stage.getBatch().draw(backgroundTexture, 0, 0);
        stage.getBatch().end();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {
        refreshMenu();
    }

    @Override
    public void dispose() {
        batch.dispose();
        stage.dispose();
    }

    private final SpriteBatch batch;
    private final Stage stage;
    private final Table mainTable;
    private Label optionLabel;
    private ImageTextButton.ImageTextButtonStyle textButtonStyle;
    private Environment environment;
    private PerspectiveCamera cam;
    private ModelBatch modelBatch;

    private void refreshMenu() {
        Locale locale = MyGame.getInstance().getLocale();
        Properties i18N = MyGame.getInstance().getI18N(locale);

        // The style is replaced on each call, so a change to MyGame's menu font takes effect.
        optionLabel.setStyle(new Label.LabelStyle(MyGame.getInstance().menuLabelFont, Color.WHITE));
        // The ball is always appended, so the size is at least 1 and this never divides by zero;
        // integer math truncates, so 3 of 10 objects gives 30 and 1 of 3 gives 33.
        int percent = index * 100 / gameObjectList.size();
        optionLabel.setText(i18N.getProperty("menu.loading")+" "+percent+"%");
        textButtonStyle.font = MyGame.getInstance().menuButtonFont;
    }
}
