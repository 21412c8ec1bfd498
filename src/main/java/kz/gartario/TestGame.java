/*
 * Minimal application listener that creates a stage and, every frame, logs the Java heap size
 * under the tag "123". The stage is never drawn.
 */
package kz.gartario;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class TestGame implements ApplicationListener {
  private Stage stage;

  @Override
  public void create() {
    stage = new Stage();
  }

  @Override
  public void resize(int width, int height) {

  }

  com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();

  @Override
  public void render() {
    // Resetting the reused builder keeps earlier frames' values from piling up.
    sb.setLength(0);
    // Write the Java heap size into the string builder and log it.
    sb.append(Gdx.app.getJavaHeap());
    Gdx.app.log("123", sb.toString());
  }

  @Override
  public void pause() {

  }

  @Override
  public void resume() {

  }

  @Override
  public void dispose() {
    stage.dispose();
  }
}
