/*
 * Shows the title screen over a background image: a logo, a "tap to play" label at the bottom and
 * an options button in the bottom-right corner. Touching the label or logo tables fades the stage
 * out and opens the level screen. The options button fades out into the options screen instead,
 * and each plays a click sound first. show sets the logo, starts music and fades in, and the label
 * text and font are refreshed from the current locale on show and resume. The back key exits the
 * application.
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
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.Locale;
import java.util.Properties;

public class StartScreen extends InputAdapter implements Screen {
  public static final String NAME = "StartScreen";
  private boolean firstShow = false;
  private final Stage stage;
  private final Texture optionTexture;
  private final Label tapToPlay;
  private TextureActor logoActor;
  /**
   * Captured once at construction, unlike the shop screen, which rereads MyGame's background every
   * frame.
   */
  private Texture backgroundTexture;

  public StartScreen() {
    float width = Gdx.graphics.getWidth();
    float height = Gdx.graphics.getHeight();

    // Create stage
    stage = new Stage();

    // Load option texture
    optionTexture = new Texture("data/images/option.png");

    float padding = width * 2/100;
    // At width 1000 the padding is 20 px and the logo is 800 px square.
    float logoSize = width*80/100;

    // Tap to play label
    tapToPlay =
            new Label("", new Label.LabelStyle(MyGame.getInstance().tapToPlayLabelFont, Color.WHITE));

    // row().size makes the label's cell the full screen. Bottom alignment plus padding keeps the
    // text one padding above the lower edge.
    tapToPlay.setAlignment(Align.bottom);
    Table table = new Table();
    // Both full-screen tables carry a play listener. The logo table is added second, so it lies on
    // top.
    table.addListener(new PlayClickListener());
    table.setFillParent(true);
    table.row().size(width, height);
    table.add(tapToPlay).pad(padding).align(Align.bottom);

    stage.addActor(table);

    // Logo
    logoActor = new TextureActor();
    Table logoTable = new Table();
    logoTable.addListener(new PlayClickListener());
    logoTable.setFillParent(true);
    logoTable.row().size(width, height);
    // A bottom padding of ten paddings (200 px at width 1000) lifts the logo above the center.
    logoTable.add(logoActor).pad(0, 0, padding * 10, 0).size(logoSize, logoSize);

    stage.addActor(logoTable);

    // Option
    float optionSize = width * 13/100;
    TextureActor actor = new TextureActor(optionTexture);
    actor.setWidth(optionSize);
    actor.setHeight(optionSize);
    // At width 1000 the 130 px button sits at x 850, y 20. It is added last, so it is topmost, and
    // it is not a child of either table, so its clicks never bubble to the play listeners.
    actor.setPosition(width - optionSize - padding, padding);
    actor.addListener(new OptionClickListener());

    stage.addActor(actor);

    backgroundTexture = MyGame.getInstance().backgroundTexture;
  }

  @Override
  public void render (float delta) {
    // The viewport is reset to the full backbuffer each frame before color and depth are cleared.
    Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

    // Drawn before the stage so actors appear over the background.
    renderBackground();

    stage.act(delta);
    stage.draw();
  }

  private void renderBackground() {
    // Render background
    stage.getBatch().begin();
    stage.getBatch().draw(backgroundTexture,
        0,
        0);
    stage.getBatch().end();
  }

  @Override
  public void show() {
    firstShow = true;
    Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
    // The logo texture is fetched from MyGame on each show rather than at construction.
    logoActor.setTexture(MyGame.getInstance().gameLogoTexture);

    // start music
    MyGame.getInstance().musicPlay();
    MyGame.getInstance().showAds(false);

    // fade in
    stage.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.5f)));
    refreshMenu();
  }

  @Override
  public void hide() {
    // Input stays detached until show or resume builds a new multiplexer.
    Gdx.input.setInputProcessor(null);
  }

  @Override
  public void pause() {
    Gdx.input.setInputProcessor(null);
  }

  @Override
  public void resize (int width, int height) {
  }

  @Override
  public void resume() {
    Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
    refreshMenu();
  }

  @Override
  public boolean keyDown(int keycode) {
    if (keycode == Input.Keys.BACK) {
      // On this first screen the back key quits instead of navigating.
      Gdx.app.exit();
    }
    return false;
  }

  @Override
  public void dispose() {
    // Dispose resources
    Gdx.input.setInputProcessor(null);
    // The logo and background textures come from MyGame and are not disposed here.
    stage.dispose();
    optionTexture.dispose();
  }

  // INPUT CLASSES
  class PlayClickListener extends ClickListener {
    @Override
    public void clicked (InputEvent event, float x, float y) {
      MyGame.getInstance().clickSoundPlay();

      // fade out before go to the next screen
      SequenceAction action = new SequenceAction();
      action.addAction(Actions.fadeOut(0.5f));
      action.addAction(Actions.run(new Runnable() {
        @Override
        public void run() {
          MyGame.getInstance().showLevelScreen();
        }
      }));
      stage.addAction(action);
    }
  }

  class OptionClickListener extends ClickListener {
    @Override
    public void clicked (InputEvent event, float x, float y) {
      MyGame.getInstance().clickSoundPlay();

      // fade out before go to the next screen
      SequenceAction action = new SequenceAction();
      action.addAction(Actions.fadeOut(0.5f));
      action.addAction(Actions.run(new Runnable() {
        @Override
        public void run() {
          MyGame.getInstance().showOptionScreen();
        }
      }));
      stage.addAction(action);
    }
  }

  /**
   * Runs on show and resume so a changed locale or font appears without rebuilding the screen.
   */
  private void refreshMenu() {
    Locale locale = MyGame.getInstance().getLocale();
    Properties i18n = MyGame.getInstance().getI18N(locale);

    // new labels with i18n
    tapToPlay.setText(i18n.getProperty("menu.taptoplay"));
    tapToPlay.setStyle(new Label.LabelStyle(MyGame.getInstance().tapToPlayLabelFont, Color.WHITE));
  }
}
