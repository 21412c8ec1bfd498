/*
 * Builds a shop page on a scene2d stage: a back arrow in the bottom-left corner, plus a
 * full-screen table that stacks a logo, a wrapped hint label and a button that starts a rewarded
 * video. The arrow, the Android back key and the video button each play a click sound. Each then
 * fades the whole stage out over half a second and asks MyGame for the passed screen. Texts and
 * fonts are reloaded from MyGame's current locale on construction, show and resume. The stage
 * receives input before this screen's own key handler.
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
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.Locale;
import java.util.Properties;

public class ShopScreen extends InputAdapter implements Screen {
  public static final String NAME = "ShopScreen";
  private final SpriteBatch batch;
  private final Stage stage;
  private Texture extraLivesLogo;
  private TextureActor extraLivesActor;
  private Label hintLabel;
  /**
   * Kept as a field so refreshMenu can put the current font into it and reapply it to the button.
   */
  private ImageTextButton.ImageTextButtonStyle textButtonStyle;
  private ImageTextButton watchVideoButton;

  public ShopScreen() {
    float width = Gdx.graphics.getWidth();
    float height = Gdx.graphics.getHeight();
    batch = new SpriteBatch();

    // Sizes scale with screen width in float arithmetic: at width 1000 the logo is 700 square and
    // the button is 700 by about 116.7.
    float logoSize = width * 70/100;
    float buttonHeight = logoSize/6;

    // Create stage
    stage = new Stage();

    // BACK
    float padding = width * 2/100;
    // At width 1000 the arrow is 150 px square and sits 20 px from the bottom-left corner. The
    // full-screen table added next is drawn over it, but a Table takes touches only on its
    // children by default, so taps on the arrow still reach it.
    float backSize = width * 15/100;
    TextureActor actor = new TextureActor(MyGame.getInstance().backTexture);
    actor.setWidth(backSize);
    actor.setHeight(backSize);
    actor.setPosition(padding, padding);
    actor.addListener(new BackClickListener());
    stage.addActor(actor);

    Table table = new Table();
    table.setSize(width, height);
    table.setPosition(0, 0);
    stage.addActor(table);

    Skin skin = MyGame.getInstance().skin;

    // extra lives logo
    extraLivesLogo = new Texture("data/images/extre_lives_logo.png");
    extraLivesActor = new TextureActor();
    extraLivesActor.setTexture(extraLivesLogo);
    table.row();
    // Each row() opens a new slot, so the logo, hint and button stack top to bottom and are
    // centered. The 2% of height bottom padding separates the logo from the hint.
    table.add(extraLivesActor).pad(0, 0, height * 2/100, 0).size(logoSize, logoSize);

    // video hint
    hintLabel = new Label("", new Label.LabelStyle(MyGame.getInstance().hintFont, Color.WHITE));
    hintLabel.setAlignment(Align.center);
    hintLabel.setWrap(true);
    // The cell below sets the label's layout width to 80% of the screen, and wrapping follows that
    // width.
    hintLabel.setWidth(100);
    table.row();
    Cell hintCell = table.add(hintLabel);
    hintCell.pad(0, 0, height * 5/100, 0).width(width * 80/100);

    textButtonStyle =
            new ImageTextButton.ImageTextButtonStyle();
    textButtonStyle.up = skin.newDrawable("button_up", Color.WHITE);
    textButtonStyle.down = skin.newDrawable("button_down", Color.WHITE);
    textButtonStyle.font = MyGame.getInstance().menuButtonFont;
    textButtonStyle.fontColor = Color.WHITE;

    watchVideoButton = new ImageTextButton("", textButtonStyle);
    watchVideoButton.addListener(new ClickListener() {
      @Override
      public void clicked (InputEvent event, float x, float y) {
        MyGame.getInstance().clickSoundPlay();
        MyGame.getInstance().showRewardedVideo();
        // go to the passed screen
        SequenceAction action = new SequenceAction();
        action.addAction(Actions.fadeOut(0.5f));
        action.addAction(Actions.run(new Runnable() {
          @Override
          public void run() {
            MyGame.getInstance().showPassedScreen();
          }
        }));

        stage.addAction(action);
      }
    });
    table.row();
    table.add(watchVideoButton).pad(0, 0, height * 5/100, 0).size(logoSize, buttonHeight);

    // Fills in texts before the first display. The same refresh runs again on show and resume.
    refreshMenu();
  }

  @Override
  public void render (float delta) {
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

    // The background is drawn first through the stage's own batch, at its native pixel size from
    // the origin, so actors drawn by stage.draw appear over it.
    renderBackground();

    stage.act(delta);
    stage.draw();
  }

  private void renderBackground() {
    // Read from MyGame on every frame rather than stored.
    Texture backgroundTexture = MyGame.getInstance().backgroundTexture;

    // Render background
    stage.getBatch().begin();
    stage.getBatch().draw(backgroundTexture, 0, 0);
    stage.getBatch().end();
  }

  @Override
  public void show() {
    // The stage comes first in the multiplexer, so UI actors see events before keyDown here.
    Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
    // Snaps the root alpha to 0 and fades it in, which undoes the fade-out left by the last exit
    // from this screen.
    stage.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.5f)));
    refreshMenu();

    MyGame.getInstance().showAds(false);
  }

  private void refreshMenu() {
    Locale locale = MyGame.getInstance().getLocale();
    Properties i18n = MyGame.getInstance().getI18N(locale);

    // The font is swapped in the shared style object, then setStyle reapplies that style so the
    // button uses the current font.
    textButtonStyle.font = MyGame.getInstance().menuButtonFont;
    watchVideoButton.setText(i18n.getProperty("menu.watchVideo"));
    watchVideoButton.setStyle(textButtonStyle);

    hintLabel.setStyle(new Label.LabelStyle(MyGame.getInstance().hintFont, Color.WHITE));
    hintLabel.setText(i18n.getProperty("label.showVideo"));
  }

  @Override
  public void hide() {
    // Input is detached while hidden or paused and rebuilt in show or resume, so taps in between
    // reach nothing here.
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
    // Restores the same input routing as show and reloads texts, but does not replay the fade-in.
    Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
    refreshMenu();
  }

  @Override
  public void dispose() {
    // Dispose resources
    Gdx.input.setInputProcessor(null);
    // Only the logo, batch and stage created by this screen are released. The back and background
    // textures and the fonts are read from MyGame and left alone.
    extraLivesLogo.dispose();

    batch.dispose();
    stage.dispose();
  }

  @Override
  public boolean keyDown(int keycode) {
    // The Android back key does the same as the on-screen arrow. Returning false leaves the event
    // marked as unhandled.
    if (keycode == Input.Keys.BACK) {
      goBack();
    }
    return false;
  }

  /**
   * Shared by the arrow listener and keyDown.
   */
  private void goBack() {
    // fade out for switching to the next screen
    MyGame.getInstance().clickSoundPlay();
    SequenceAction action = new SequenceAction();
    action.addAction(Actions.fadeOut(0.5f));
    action.addAction(Actions.run(new Runnable() {
      @Override
      public void run() {
        MyGame.getInstance().showPassedScreen();
      }
    }));
    stage.addAction(action);
  }

  // INPUT CLASSES
  class BackClickListener extends ClickListener {
    @Override
    public void clicked (InputEvent event, float x, float y) {
      goBack();
    }
  }
}
