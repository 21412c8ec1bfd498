/*
 * Level-selection screen: the constructor loads its own textures and lays out a back button, a
 * table covering the middle band of the screen and a row of page-indicator dots, while drawMenu,
 * run from show and resume, fills that table with a horizontally sliding pane of ten pages of
 * sixteen level buttons each. Input goes first to the stage and then to this screen, which handles
 * only the Back key. Clicking an unlocked level or going back disables input, fades the stage out
 * over half a second and then asks MyGame to switch screens. The visible page is saved to MyGame's
 * current stage number on hide and pause and read back whenever the menu is rebuilt.
 */
package kz.gartario;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import kz.gartario.level.LevelFactory;
import kz.gartario.object.GameObjectFactory;

/**
 * Отображает экран для выбора уровня.
 */
public class LevelScreen extends InputAdapter implements Screen {
    /** Имя этого экрана */
    public static final String NAME = "LevelScreen";


    /**
     * Replaced by every drawMenu call; it stays null until show or resume has run once, which hide
     * checks before saving the page.
     */
    private HorizontalSlidingPane slidingMenuPure;
    /** Кол-во закладок планет. Их кол-во должно совпдать с числом планет */
    private int tabCount = 10;
    /**
     * Indicator dots in page order; entry i is highlighted when calculateCurrentSection reports i
     * + 1.
     */
    private List<TextureActor> tabList = new ArrayList<TextureActor>();

    /**
     * Localization keys for page titles, read by index in drawMenu, so the array needs at least
     * tabCount entries.
     */
    String[] planetNames = {"planet.1", "planet.2", "planet.3", "planet.4", "planet.5", "planet.6", "planet.7", "planet.8", "planet.9", "planet.10",};

    private GameObjectFactory gameObjectFactory;
    private LevelFactory levelFactory;

    /**
     * Конструктор. Создает все необходимые объекты.
     */
    public LevelScreen(final GameObjectFactory gameObjectFactory, LevelFactory levelFactory) {
        this.gameObjectFactory = gameObjectFactory;
        this.levelFactory = levelFactory;
        float width = Gdx.graphics.getWidth();
        float height = Gdx.graphics.getHeight();

        // Loaded here and released in dispose; the background and back-button textures come from
        // MyGame and are not disposed by this screen.
        textureOpen = new Texture("data/images/level_open.png");
        textureClose = new Texture("data/images/level_close.png");
        textureCurrent = new Texture("data/images/level_current.png");
        textureDot1 = new Texture("data/images/dot_1.png");
        textureDot2 = new Texture("data/images/dot_2.png");

        stage = new Stage();

        // Back button
        float backSize = 13 * width / 100.0f;
        // Size and margin both scale with screen width: on a 1080-pixel-wide screen the button is
        // 140.4 pixels square and sits 21.6 pixels from the bottom-left corner.
        float backMarginX = 2 * width / 100.0f;
        TextureActor backButton = new TextureActor(MyGame.getInstance().backTexture);
        backButton.setWidth(backSize);
        backButton.setHeight(backSize);
        backButton.setPosition(backMarginX, backMarginX);
        backButton.addListener(new BackClickListener());
        stage.addActor(backButton);

        mainTable = new Table();
        // The level pane fills the band from 20% to 80% of the screen height.
        mainTable.setSize(width, 60 * height / 100.0f);
        mainTable.setPosition(0, 20 * height / 100.0f);
        stage.addActor(mainTable);

        float dotSize = 2.5f * width / 100;
        float dotMargin = 35 * width / 100;
        for (int i = 1; i <= tabCount; i++) {
            TextureActor tab = new TextureActor();
            tab.setSize(dotSize, dotSize);
            // Dots advance with a stride of 2 * dotSize; for a width of 1000, dotSize is 25, so
            // dot 1 starts at x = 500 - 275 + 50 = 275 and dot 10 at 725, all at y = 350, which is
            // 35% of the width.
            tab.setPosition(width / 2 - (tabCount + 1) * dotSize + i * dotSize * 2, dotMargin);
            tab.setTexture(textureDot1);
            stage.addActor(tab);
            tabList.add(tab);
        }

        backgroundTexture = MyGame.getInstance().backgroundTexture;
    }

    @Override
    public void show() {
        //Set input multiplexer
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));

        // Alpha is reset to 0 before fading in, because the click and back actions leave this
        // reused stage faded out at the end of the previous visit.
        stage.addAction(Actions.sequence(
                Actions.alpha(0),
                Actions.fadeIn(0.5f)
        ));
        MyGame.getInstance().showInterstitalAdIfTimeExpired(stage, this);
        // Rebuilt on every show, so newly unlocked levels and the saved page are picked up.
        drawMenu();
    }

    @Override
    public void render(float deltaTime) {
        // Clear screen
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        Batch batch = stage.getBatch();
        batch.begin();
        // The background is drawn at its natural size from the origin before the stage, so all
        // stage actors appear on top of it.
        batch.draw(backgroundTexture, 0, 0);
        batch.end();

        // Draw menu stage
        stage.act(deltaTime);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
        MyGame.getInstance().showAds(false);
        // сохранить текущий раздел
        if(null != slidingMenuPure) {
            // Saved so that the next drawMenu can reopen the same page through
            // setStopSectionNoMove.
            MyGame.getInstance().setCurrentStageNo(slidingMenuPure.calculateCurrentSection());
        }
    }

    @Override
    public void pause() {
        // Input is dropped while paused; resume installs a fresh multiplexer.
        Gdx.input.setInputProcessor(null);
        // сохранить текущий раздел
        MyGame.getInstance().setCurrentStageNo(slidingMenuPure.calculateCurrentSection());
    }

    @Override
    public void resume() {
        // Input is restored and the menu rebuilt from the current unlock state and the saved page.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
        drawMenu();
    }

    @Override
    public void dispose() {
        Gdx.input.setInputProcessor(null);
        stage.dispose();
        textureOpen.dispose();
        textureClose.dispose();
        textureCurrent.dispose();
        textureDot1.dispose();
        textureDot2.dispose();
    }

    private Texture textureOpen;
    private Texture textureClose;
    private Texture textureCurrent;
    private final Stage stage;
    /**
     * Holds only the sliding pane; its size and position are fixed in the constructor, and
     * drawMenu sizes each new pane to match it.
     */
    private final Table mainTable;

    /** Выбор уровня */
    class LevelClickListener extends ClickListener {
        /**
         * Level number from drawMenu's numbering, starting at 1, stored as the game's current
         * level on click.
         */
        private final int levelNo;

        /**
         * Конструктор.
         */
        public LevelClickListener(int levelNo) {
            this.levelNo = levelNo;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            // Запрос статистики уровня (только формируется)
            String url = "http://stats.example/rolling_ball_run.php?d=48173_"+MyGame.getInstance().getProperty("options.user.id")+"_"+levelNo;
            Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
            httpRequest.setUrl(url);
            httpRequest.setHeader("Content-Type", "text/plain");
            // No further press queues another fade while this one runs.
            Gdx.input.setInputProcessor(null);
            MyGame.getInstance().clickSoundPlay();
            // Stored before the fade starts, so it is already set when the hint or game screen is
            // chosen half a second later.
            MyGame.getInstance().setCurrentLevelNumber(levelNo);

            SequenceAction action = new SequenceAction();
            action.addAction(Actions.fadeOut(0.5f));

            action.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Если для уровня есть подсказка, показываем её, иначе игровой процесс
                    Locale locale = MyGame.getInstance().getLocale();
                    Properties i18N = MyGame.getInstance().getI18N(locale);
                    String hintTitle = i18N.getProperty("hint."+levelNo+".name");
                    Object value = MyGame.options.get("OPTION_SHOWN_HINT"+levelNo);
                    // The hint is shown when the locale has a hint.<levelNo>.name entry and it has
                    // not been shown in this run yet.
                    if(hintTitle != null && value == null) {
                        // Marked before switching, so a later click on this level in the same run
                        // goes straight to the game screen.
                        MyGame.options.put("OPTION_SHOWN_HINT"+levelNo, true);
                        MyGame.getInstance().showHintScreen();
                    } else {
                        MyGame.getInstance().showAndInitGameScreen();
                    }
                }
            }));
            // The sequence runs on the stage, so it advances only while render keeps calling
            // stage.act.
            stage.addAction(action);
        }
    }

    /** Нажатие на кнопку назад */
    class BackClickListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            backAction();
        }
    }

    /**
     * Вернуться на гл. меню.
     */
    private void backAction() {
        // Input is cut first so that repeated presses during the fade cannot queue more
        // transitions.
        Gdx.input.setInputProcessor(null);
        MyGame.getInstance().clickSoundPlay();

        SequenceAction action = new SequenceAction();
        action.addAction(Actions.fadeOut(0.5f));
        action.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                MyGame.getInstance().showStartScreen();
            }
        }));
        stage.addAction(action);
    }

    @Override
    public boolean keyDown(int keycode) {
        if(keycode == Input.Keys.BACK) {
            backAction();
        }
        // Returning false leaves the key unconsumed, even after Back has been handled.
        return false;
    }


    /* Построить меню */
    private void drawMenu() {
        float width = Gdx.graphics.getWidth();
        // One fifth of the smaller of the screen width and the 60% band height; at 1080x1920 that
        // gives min(1080, 1152) / 5 = 216 pixels per button.
        float levelButtonSize = Math.min(width, 60 * Gdx.graphics.getHeight() / 100.0f) / 5.0f;

        Locale locale = MyGame.getInstance().getLocale();
        Properties i18N = MyGame.getInstance().getI18N(locale);

        // Old content is removed before a new pane is built, so repeated show or resume calls do
        // not stack panes.
        mainTable.clear();

        int currentOpenLevelNo = MyGame.getInstance().getCurrentOpenLevelNo();

        float margin = 2 * width / 100.0f;
        float pad = width * 0.5f / 100.0f;

        slidingMenuPure = new HorizontalSlidingPane();
        slidingMenuPure.setSize(mainTable.getWidth(), mainTable.getHeight());
        // Numbering runs across pages: page i, counted from 0, holds levels 16 * i + 1 to 16 * i +
        // 16, so page 2 starts at level 33 and the ten pages cover 160 levels.
        int levelNo = 1;
        for(int i = 0; i < tabCount; i++) {
            Group group = new VerticalGroup();

            Table headTable = new Table();
            headTable.row();
            headTable.add(new Label(i18N.getProperty(planetNames[i]), new Label.LabelStyle(MyGame.getInstance().menuBigLabelFont, Color.WHITE))).pad(0, 0, margin, 0);
            group.addActor(headTable);

            Table levelsTable = new Table();
            for (int j = 0; j < 4; j++) {
                levelsTable.row();
                for (int k = 0; k < 4; k++) {
                    LevelActor groupButton;
                    // Levels below the open level and the open level itself get a click listener;
                    // later levels get the closed texture and no listener, so they cannot be
                    // entered.
                    if(levelNo < currentOpenLevelNo) {
                        groupButton = new LevelActor(levelNo, textureOpen, MyGame.getInstance().menuLevelFont);
                        groupButton.addListener(new LevelClickListener(levelNo));
                    } else if(levelNo == currentOpenLevelNo) {
                        groupButton = new LevelActor(levelNo, textureCurrent, MyGame.getInstance().menuLevelFont);
                        groupButton.addListener(new LevelClickListener(levelNo));
                    } else {
                        groupButton = new LevelActor(levelNo, textureClose, MyGame.getInstance().menuLevelFont);
                    }
                    groupButton.setSize(levelButtonSize, levelButtonSize);
                    levelsTable.add(groupButton).pad(pad);
                    levelNo++;
                }
            }
            group.addActor(levelsTable);
            slidingMenuPure.addWidget(group);
        }
        int currentStageNo = MyGame.getInstance().getCurrentStageNo();
        // The saved number comes from calculateCurrentSection, whose values are compared with i +
        // 1 for the dots, and is passed here reduced by one.
        slidingMenuPure.setStopSectionNoMove(currentStageNo - 1);

        // Every event reaching the pane recolors the dots so only the current section's dot uses
        // textureDot2; returning false lets the event go on to other listeners.
        slidingMenuPure.addListener(new EventListener() {
            @Override
            public boolean handle(Event event) {
                int current = slidingMenuPure.calculateCurrentSection();
                for (int i = 0; i < tabCount; i++) {
                    if (i + 1 == current) {
                        tabList.get(i).setTexture(textureDot2);
                    } else {
                        tabList.get(i).setTexture(textureDot1);
                    }
                }
                return false;
            }
        });


        mainTable.row();
        mainTable.add(slidingMenuPure);

        // Отмечаем точку текущего раздела
        for (int i = 0; i < tabCount; i++) {
            // Same marking as the listener, run once so the dots are right before any pane event
            // arrives.
            if (i + 1 == slidingMenuPure.calculateCurrentSection()) {
                tabList.get(i).setTexture(textureDot2);
            } else {
                tabList.get(i).setTexture(textureDot1);
            }
        }
    }

    private Texture backgroundTexture;
    private Texture textureDot1;
    private Texture textureDot2;
}
