/*
 * Asks the player to rate the app: a logo, a fixed image and a rate button in a centred table,
 * plus a back arrow placed in the lower-left corner outside the table. Pressing rate opens the
 * store page with Gdx.net, stores options.rateme as true and then leaves the same way as the back
 * arrow and the BACK key. All three go through goBack, which fades the stage out over half a
 * second and then sets OPTION_RATE_ME_HAS_SHOWED in MyGame.options and shows the level screen.
 */
package kz.gartario;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Locale;
import java.util.Properties;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;

public class RateMeScreen extends InputAdapter implements Screen {

    public static final String NAME = "RateMeScreen";
    private final Stage stage;
    private TextureActor logo;
    private TextureActor image;
    /**
     * Loaded and owned by this screen and released in dispose; the logo and back textures come
     * from MyGame and are not disposed here.
     */
    private Texture imageTexture;
    private ImageTextButton.ImageTextButtonStyle textButtonStyle;
    private ImageTextButton rateNowButton;

    public RateMeScreen() {

        float SCR_WIDTH = Gdx.graphics.getWidth();
        float SCR_HEIGHT = Gdx.graphics.getHeight();

        float MENU_BTN_WIDTH = (70 * SCR_WIDTH / 100);
        float MENU_BTN_HEIGHT = MENU_BTN_WIDTH / 6;


        stage = new Stage();
        // Corner margin and back-arrow size scale with screen width; on a 1080-pixel-wide screen
        // they are 21.6 and 162 pixels.
        float padding = 2 * SCR_WIDTH / 100;
        float imageSize = 15 * SCR_WIDTH / 100;
        // Added straight to the stage at a fixed position, so the table's layout never moves it.
        TextureActor backButton = new TextureActor(MyGame.getInstance().backTexture);
        backButton.setWidth(imageSize);
        backButton.setHeight(imageSize);
        backButton.setPosition(padding, padding);
        backButton.addListener(new BackClickListener());
        stage.addActor(backButton);
        Table table = new Table();
        table.setSize(SCR_WIDTH, SCR_HEIGHT);
        table.setPosition(0, 0);
        stage.addActor(table);
        Skin skin = MyGame.getInstance().skin;
        logo = new TextureActor();
        table.row();
        // The logo cell is a square half the screen width wide; its texture is assigned later, in
        // refreshMenu.
        table.add(logo).pad(0, 0, 5 * SCR_HEIGHT / 100, 0).size(SCR_WIDTH * 50 / 100, SCR_WIDTH * 50 / 100);
        image = new TextureActor();
        imageTexture = new Texture("data/images/rate_me.png");
        image.setTexture(imageTexture);
        table.row();
        table.add(image).pad(0, 0, 5 * SCR_HEIGHT / 100, 0).size(MENU_BTN_WIDTH, MENU_BTN_HEIGHT);
        textButtonStyle = new ImageTextButton.ImageTextButtonStyle();
        textButtonStyle.up = skin.newDrawable("button_up", Color.WHITE);
        textButtonStyle.down = skin.newDrawable("button_down", Color.WHITE);
        textButtonStyle.font = MyGame.getInstance().menuButtonFont;
        textButtonStyle.fontColor = Color.WHITE;
        rateNowButton = new ImageTextButton("", textButtonStyle);
        rateNowButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                String MARKET_LINK = "https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER";
                Gdx.net.openURI(MARKET_LINK);
                // The rated flag is stored immediately on click, before goBack starts its fade.
                MyGame.getInstance().setProperty("options.rateme", String.valueOf(true));
                goBack();
            }
        });
        table.row();
        table.add(rateNowButton).size(MENU_BTN_WIDTH, MENU_BTN_HEIGHT);
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void render(float delta) {
        // Only the colour buffer is cleared here; the background then covers it before the stage
        // draws.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        renderBackground();
        stage.act(delta);
        stage.draw();
    }

    private void renderBackground() {
        stage.getBatch().begin();
        stage.getBatch().draw(MyGame.getInstance().backgroundTexture, 0, 0);
        stage.getBatch().end();
    }

    @Override
    public void show() {
        InputMultiplexer inputMultiplexer = new InputMultiplexer(stage, this);
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Alpha 0 followed by a fade-in undoes the transparency left by the last goBack fade.
        stage.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.3f)));
        refreshMenu();
        MyGame.getInstance().showAds(false);
    }

    private void refreshMenu() {
        Locale locale = MyGame.getInstance().getLocale();
        Properties i18NBundle = MyGame.getInstance().getI18N(locale);
        BitmapFont menuButtonFont = MyGame.getInstance().menuButtonFont;
        textButtonStyle.font = menuButtonFont;
        rateNowButton.setText(i18NBundle.getProperty("menu.rateme.now"));
        rateNowButton.setStyle(textButtonStyle);
        // The logo texture is fetched from MyGame on every refresh rather than once in the
        // constructor.
        logo.setTexture(MyGame.getInstance().gameLogoTexture);
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void resume() {
        InputMultiplexer inputMultiplexer = new InputMultiplexer(stage, this);
        Gdx.input.setInputProcessor(inputMultiplexer);
        refreshMenu();
    }

    @Override
    public void dispose() {
        Gdx.input.setInputProcessor(null);
        imageTexture.dispose();
        stage.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        // BACK leaves exactly like the back arrow; returning false leaves the event unhandled.
        if (keycode == Input.Keys.BACK) {
            goBack();
        }
        return false;
    }

    /**
     * Single exit path for the back arrow, the BACK key and the rate button.
     */
    private void goBack() {
        MyGame.getInstance().clickSoundPlay();
        SequenceAction seq = new SequenceAction();
        seq.addAction(fadeOut(0.5f));
        seq.addAction(run(new Runnable() {
            @Override
            public void run() {
                // The shown marker is set only when the fade ends, just before the level screen is
                // requested.
                MyGame.options.put("OPTION_RATE_ME_HAS_SHOWED", Boolean.TRUE);
                MyGame.getInstance().showLevelScreen();
            }
        }));
        stage.addAction(seq);
    }


    /**
     * Named listener for the back arrow; as an inner class it can call the screen's goBack
     * directly.
     */
    class BackClickListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            goBack();
        }
    }
}
