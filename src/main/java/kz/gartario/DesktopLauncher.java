package kz.gartario;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import kz.gartario.utils.Ad;

/**
 * Desktop start: the game in a portrait window, with no ads. Given a class name, it starts that
 * ApplicationListener instead (kz.gartario.TestGame, ru.gartario.MyGdxGame). Run it from the
 * assets folder.
 */
public class DesktopLauncher {
    public static void main(String[] args) throws Exception {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Gartario");
        config.setWindowedMode(480, 800);
        ApplicationListener listener;
        if (args.length > 0) {
            listener = (ApplicationListener) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        } else {
            MyGame.init(new Ad());
            listener = MyGame.getInstance();
        }
        new Lwjgl3Application(listener, config);
    }
}
