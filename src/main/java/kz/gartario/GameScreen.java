package kz.gartario;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.FloatCounter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.AllHitsRayResultCallback;
import com.badlogic.gdx.physics.bullet.collision.ClosestRayResultCallback;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimerTask;

import kz.gartario.collision.CollisionUtils;
import kz.gartario.collision.TestClosestRayResultCallback;
import kz.gartario.level.Level;
import kz.gartario.level.LevelBlock;
import kz.gartario.object.BigGreenMovingBall;
import kz.gartario.object.BigRedMovingBall;
import kz.gartario.object.Border;
import kz.gartario.object.Bullet;
import kz.gartario.object.GameObject;
import kz.gartario.object.GameObjectFactory;
import kz.gartario.object.Gun;
import kz.gartario.object.MeBall;
import kz.gartario.object.ObjectPool;
import kz.gartario.object.RotatingLeft;
import kz.gartario.object.SmallBlackBall;

public class GameScreen extends InputAdapter implements Screen {
    public static final String NAME = "GameScreen";
    final private FloatCounter fpsCounter = new FloatCounter(5);
    /**
     * Unit surface normal under the ball. makeStep derives the travel direction from it, render
     * derives the ball's tilt from it, and makeFlyMove sets it perpendicular to the flight path.
     * It is set to zero after a crash in mid-air.
     */
    private Vector3 curNormal = new Vector3();
    private MovingDirection movingDirection = MovingDirection.Forward;
    /**
     * ballRadius plus flyRadius, 0.16, is how far from a hit point along its normal the ball
     * centre is placed, and also the shortest length of the downward ray.
     */
    private final float ballRadius = 0.15f;
    private final float flyRadius = 0.01f;
    private int oldScreenX = 0;
    private int oldScreenY = 0;
    private int buttonPressed = -1;
    private boolean fireEnabled;
    private Vector3 flyVector = new Vector3();
    private float speed;
    private float mouseSensetive;
    private boolean fireInAHole = false;
    private float levelMinSpeed;
    private float levelMaxSpeed;
    /**
     * Cleared after a crash, so drags stop steering until continueLevel or initLevel turns
     * steering back on.
     */
    private boolean mouseEnable;
    private int matchCount = 0;
    private boolean moveCamera;
    private boolean rotateCamera;
    private boolean renderBackGround;
    /**
     * The rotation angles are in degrees and are advanced by makeMove from the distance travelled.
     * Each rotation switches itself off when its angle reaches 360.
     */
    private float globalCameraRotationAngle = 0;
    private boolean globalCameraRotation = false;
    private float globalWorldRotationAngle = 0;
    private boolean globalWorldRotation = false;
    /**
     * Either -1 or 1, depending on which rotate plane the ball touched; it is the sign applied to
     * the world rotation angle for entities, and the reverse sign for the ball.
     */
    private int globalWorldRotationDirection = -1;
    /**
     * Set on the first render, so the start sound plays once per level load; initLevel clears it
     * again.
     */
    private boolean startGame = false;
    private boolean visualEffectStars = false;
    private boolean visualEffectBg = false;

    private enum MovingDirection {
        Forward, Backward
    }

    /**
     * World-space boxes of level parts, computed once in initLevel. Entities with no entry, such
     * as the two borders, are treated in render as covering the whole world, so they are never
     * culled or removed.
     */
    private final Map<GameObject, BoundingBox> boundingBoxMap = new HashMap<GameObject, BoundingBox>();
    private final List<SmallBlackBall> currentSmallBlackBallList = new ArrayList<SmallBlackBall>();
    private final List<GameObject> currentCollisionObjectList = new ArrayList<GameObject>();
    private final List<GameObject> movingObjectList = new ArrayList<GameObject>();
    private final List<Bullet> bulletList = new ArrayList<Bullet>();
    private final List<GameObject> worldRotationList = new ArrayList<GameObject>();
    /**
     * Entities left behind the ball. They are collected here and removed from entities and from
     * the physics world only after drawing, so the loop over entities is not disturbed.
     */
    private final List<GameObject> tmpGameObjectList = new ArrayList<GameObject>();
    private final List<GameObject> drawList = new ArrayList<GameObject>();
    /**
     * Filled by initLevel with the borders first and then block by block in increasing x. render
     * stops scanning at the first entity that starts far ahead, so anything later in the list is
     * skipped that frame.
     */
    private final List<GameObject> entities = new ArrayList<GameObject>();
    private boolean startFromPause = false;
    /**
     * Counts seconds of the 3-second restart countdown that follows a pause.
     */
    private float startFromPauseTimer = 0;
    private int bulletCount = 0;
    /**
     * Divided by getMaxSpeed to give the seconds between shots; with a maximum speed of 40, a
     * bullet leaves every 0.1 s.
     */
    private final int fireDelay = 4;
    /**
     * Number of bullets added each time a gun is picked up.
     */
    private final int gunCount = 40;
    /**
     * Bullets farther than this from the ball are returned to the pool in makeMove.
     */
    private final int bulletFlyDistanse = 30;
    /**
     * Invulnerability after continueLevel, lasting 4 seconds of render time. During it, walls are
     * treated as floor, red and green balls do not kill, and a flying ball cannot drop below y
     * 0.17.
     */
    private boolean notDie = false;
    private float notDieTime = 0;
    private Vector3 lastGoogBallPos = new Vector3();
    private Vector3 ballPos_render = new Vector3();
    private final String persent = "%";
    private float bgRotateAngle = 0;
    /**
     * These textures are created while the object is constructed, so construction needs a live GL
     * context; dispose releases every one of them.
     */
    private Texture fogTexture = new Texture(Gdx.files.internal("data/images/fog.png"), Pixmap.Format.RGBA8888, false);
    private Texture starTexture = new Texture(Gdx.files.internal("data/images/star.png"), Pixmap.Format.RGBA8888, false);
    private Texture redStarTexture = new Texture(Gdx.files.internal("data/images/red_star.png"), Pixmap.Format.RGBA8888, false);
    private Texture greenStarTexture = new Texture(Gdx.files.internal("data/images/green_star.png"), Pixmap.Format.RGBA8888, false);
    private Texture yellowStarTexture = new Texture(Gdx.files.internal("data/images/yellow_star.png"), Pixmap.Format.RGBA8888, false);
    private Texture blueStarTexture = new Texture(Gdx.files.internal("data/images/blue_star.png"), Pixmap.Format.RGBA8888, false);
    private Texture rainbowTexture = new Texture(Gdx.files.internal("data/images/rainbow.png"), Pixmap.Format.RGBA8888, false);
    /**
     * Filled lazily on the first effect draw and reused afterwards. Each Star starts at the screen
     * centre and moves by its dir vector, in pixels, on every redraw.
     */
    private List<Star> stars = new ArrayList<Star>();
    private Random rnd = new Random();
    private List<Star> rings = new ArrayList<Star>();

    Pixmap effectsPixmap = null;
    Texture effectsTexture = null;
    Texture bg = null;
    /**
     * Side length in pixels of the rainbow image in renderRainbow, and circle radius in
     * renderBackground1. It wraps back to 0 once it passes 1.3 screen heights.
     */
    private float rainbowRadiusValue = 0;
    /**
     * Frames counted and time summed since the effect frame buffer was last redrawn.
     */
    private int frameVisualEffect = 0;
    private float deltaVisualEffect = 0;
    private float ringRotateAngle = 0;
    private int ringStarCount = 60;
    private int starCount = 60;

    /**
     * Sideways movement requested by drags but not yet applied. Each step applies zOffset*10/fps
     * of it along z and subtracts that amount, so the rest decays over the following steps instead
     * of being applied at once.
     */
    private float zOffset = 0;

    /**
     * Mutable particle for the background effect: pos is its screen position in pixels and dir is
     * how far it moves on each redraw.
     */
    class Star {
        public Vector2 dir;
        public Vector2 pos;
    }

    private MeBall ball;
    Vector3 gPointV1 = new Vector3();
    Vector3 gPointV2 = new Vector3();
    int index = 0;
    /**
     * The single result object that rayTest returns. Its point and normal are overwritten on every
     * hit, so callers copy them before casting the next ray.
     */
    private TestClosestRayResultCallback result = new TestClosestRayResultCallback();
    private final Vector3 rayFrom = new Vector3();
    private final Vector3 rayTo = new Vector3();
    private final AllHitsRayResultCallback rayTestCB = new AllHitsRayResultCallback(rayFrom, rayTo);
    /**
     * The closest-hit callback that rayTest reuses on every call; rayTest resets its hit state
     * before each test.
     */
    private final ClosestRayResultCallback callback = new ClosestRayResultCallback(rayFrom, rayTo);

    private Vector3 startV = new Vector3();
    private Vector3 endV = new Vector3();

    protected CameraInputController camController;
    
    private boolean drag;
    private float bulletSpeed;
    private boolean gameOver;
    private boolean inRound;

    private Vector3 rezNorm = null;
    private Vector3 rezPoint = null;

    private float fireTime = 0;
    /**
     * Pool with an initial capacity of 30 that creates Bullets through the factory. Bullets come
     * back here when they fly out of range or when the bullet list is cleared.
     */
    private Pool<Bullet> bulletPool = new Pool<Bullet>(30) {
        @Override
        protected Bullet newObject() {
            return gameObjectFactory.createBullet();
        }
    };
    /**
     * Time since the shot sound last played, kept apart from fireTime so the sound has its own,
     * longer interval.
     */
    private float fireTimeSoubd = 0;

    private float oldFlyPositionY = -1;
    private float flyCameraCoff = 0;
    /**
     * Grows by step length divided by flyLong while airborne; squared, it bends the flight path
     * downward.
     */
    private float flyingTime;

    private boolean flying;

    /**
     * Offset from the ball to the camera, chosen by resize from the aspect ratio. Only resize
     * assigns it, so resize must run before updateCamera first uses it.
     */
    private Vector3 camerOffsetVector;

    /**
     * Click handler that plays the click sound and toggles fireInAHole.
     */
    class FireGameListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            MyGame.getInstance().clickSoundPlay();
            fireInAHole = !fireInAHole;
        }
    }

    /**
     * Attached to the pause button; starts the same countdown and pause screen as the back key.
     */
    class PauseGameListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            pauseClick();
        }
    }

    public void render1(float delta) {
    }

    Vector3 tmpVector = new Vector3();
    Vector3 ballPos_updateCamera = new Vector3();

    /**
     * Places the camera behind and above the ball using camerOffsetVector, keeps it on the z = 0
     * centre line, and rolls it with the ball's sideways position; it does nothing while
     * moveCamera is false. Example: a ball at (20, 1.5, 1) with offset (-5.2, 1.9, 0) gives
     * position (14.8, 1.7, 0) after y is halved, and an up vector rolled 10 degrees about X plus
     * any global camera rotation.
     */
    public void updateCamera() {
        ball.getTranslation(ballPos_updateCamera);
        if (moveCamera) {
            tmpVector.set(ballPos_updateCamera);
            tmpVector = tmpVector.add(camerOffsetVector);
            // z is saved for the roll angle before it is zeroed, so steering sideways rolls the
            // view instead of moving the camera sideways.
            float z = tmpVector.z;
            tmpVector.z = 0;

            //camera lift up
            tmpVector.y = tmpVector.y / 2;
            // While airborne the camera may not go below y 0, so a fall does not pull the view
            // under the floor.
            if (flying) {
                if (tmpVector.y < 0) {
                    tmpVector.y = 0;
                }
            }
            cam.position.set(tmpVector);
            if (rotateCamera) {
                cam.up.x = 0;
                cam.up.y = 1;
                cam.up.z = 0;
                cam.up.rotate(Vector3.X, 10 * z + globalCameraRotationAngle);
            }
            // Below y 0 the view tips down in proportion to depth: at y -3 the direction is (1,
            // -0.2, 0), which is not normalised.
            if (ballPos_updateCamera.y < 0){
                cam.direction.set(1, ballPos_updateCamera.y/15, 0);
            }else{
                cam.direction.set(1, 0, 0);
            }
            cam.update();
        }
    }

    private final Texture pauseTexture;

    protected StringBuilder stringBuilder;
    protected Stage stage;
    ShapeRenderer shapeRenderer;
    protected BitmapFont font;
    protected BitmapFont labelFont;
    protected BitmapFont pauseLabelFont;

    private final Texture fireTexture;

    private FrameBuffer fbo;

    private float pauseLabelFontHeight;

    private float levelLength;
    private float currentSpeed;
    private float pointsShowTimer = 0;
    private float speedTimer = 0;
    private float points;

    /**
     * Loads a level: it places the borders and every level part, registers ground and moving-block
     * bodies for ray tests, caches world boxes, and resets all per-run state and option-driven
     * settings. It only adds to entities and boundingBoxMap; freeLevel is what clears a previous
     * level.
     */
    public void initLevel(Level level) {
        // Run counter, stored in MyGame.options under CURRENT_MATCH_COUNT.
        matchCount = matchCount + 1;
        MyGame.options.put("CURRENT_MATCH_COUNT", matchCount);
        Color c = Color.BLUE;
        // nextInt(3) returns 0 to 2, so one of yellow, red or green always replaces the blue
        // default.
        int rnd = new Random().nextInt(3);
        switch (rnd) {
        case 0:
            c = Color.YELLOW;
            break;
        case 1:
            c = Color.RED;
            break;
        case 2:
            c = Color.GREEN;
            break;
        }
        border1.setColor(c);
        entities.add(border1);
        border2.setColor(c);
        entities.add(border2);
        float length = 0;

        GameObject entity;
        for (LevelBlock levelBlock : level.getLevelBlocks()) {
            for (LevelBlock.Part part : levelBlock.getParts()) {
                entity = part.getEntity();
                entity.init();
                // A part's x is the summed length of the blocks before its block plus its own
                // offset; with blocks of length 100 and 150, parts of the third block start at x
                // 250.
                tmpVector.set(length, 0, 0);
                tmpVector = tmpVector.add(part.getOffset());
                entity.setTranslation(tmpVector);
                entity.setRotation(Vector3.Z, 0.01f);
                entities.add(entity);
                // Only ground and moving blocks get bodies in world, so the rays in makeStep can
                // hit only these; other objects are handled by bounding-box checks.
                if (entity.type == GameObject.TYPE_GROUND) {
                    world.add(entity.body);
                }
                if (entity.type == GameObject.TYPE_MOVING_BLOCK) {
                    world.add(entity.body);
                }
                {
                    // The box is transformed once with the placement transform, so culling in
                    // render keeps using this load-time position even for objects that move later.
                    BoundingBox bb1 = new BoundingBox();
                    bb1.set(entity.boundingBox);
                    bb1.mul(entity.modelInstance.transform);
                    boundingBoxMap.put(entity, bb1);
                }
            }
            length += levelBlock.getLength();
        }
        // Progress is measured against the total length minus 200; in a 1200-unit level, ball x
        // 500 shows 50 percent.
        levelLength = length - 200;

        cam.position.set(0f, 0f, 0f);
        cam.direction.set(1, 0, 0);
        movingDirection = MovingDirection.Forward;
        mouseEnable = true;
        moveCamera = true;
        rotateCamera = true;
        renderBackGround = true;

        points = 0;
        passPersets = 0;
        // A fresh ball replaces any previous one at (-9, 1.5, 0), and the normal that follows
        // points straight up.
        initMeBall();
        curNormal.set(0, 1, 0);

        levelMinSpeed = level.getMinSpeed();
        levelMaxSpeed = level.getMaxSpeed();

        // Every run starts at speed 10; makeMove then raises it toward getMaxSpeed.
        currentSpeed = 10;
        flying = false;
        inRound = false;

        speedTimer = 0;
        pointsShowTimer = 0;
        startGame = false;
        
        notDie = false;
        notDieTime = 0;

        zOffset = 0;

        bulletCount = 0;
        fireEnabled = true;
        drag = false;
        bulletSpeed = 150;
        globalWorldRotation = false;
        globalWorldRotationAngle = 0;
        globalWorldRotationDirection = -1;
        globalCameraRotationAngle = 0;
        globalCameraRotation = false;
        gameOver = false;
        startFromPause = false;
        startFromPauseTimer = 0;
        pauseLabel.setVisible(false);

        mouseSensetive = 2;
        // Option values are parsed with Float.valueOf, so a non-numeric value throws
        // NumberFormatException; when the option is absent the default of 2 stays.
        String mouseSensProp = MyGame.getInstance().getProperty("options.mouse.sensetive");
        if (mouseSensProp != null) {
            mouseSensetive = Float.valueOf(mouseSensProp);
        }

        speed = 50;
        String speedProp = MyGame.getInstance().getProperty("options.speed");
        if (speedProp != null) {
            speed = Float.valueOf(speedProp);
        }

        visualEffectStars = true;
        // Any present value other than the exact string true turns the star effect off; when the
        // option is absent the effect stays on.
        String visualEffectStarsProp = MyGame.getInstance().getProperty("options.visual_effect_stars.enabled");
        if (visualEffectStarsProp != null) {
            if ("true".equals(visualEffectStarsProp)) {
                visualEffectStars = true;
            } else {
                visualEffectStars = false;
            }
        }

        visualEffectBg = true;
        String visualEffectBgProp = MyGame.getInstance().getProperty("options.visual_effect_bg.enabled");
        if (visualEffectBgProp != null) {
            if ("true".equals(visualEffectBgProp)) {
                visualEffectBg = true;
            } else {
                visualEffectBg = false;
            }
        }
    }

    /**
     * Disposes the current ball, if there is one, and creates a new one turned 180 degrees about Y
     * at (-9, 1.5, 0); continueLevel moves it afterwards.
     */
    private void initMeBall() {
        if (ball != null) {
            ball.dispose();
        }
        ball = gameObjectFactory.createMeBall();
        ball.setRotation(Vector3.Y, 180);
        ball.setTranslation(new Vector3(-9, 1.5f, 0));
    }

    /**
     * Sets an opacity BlendingAttribute on every material of the ball. render calls it each frame
     * with 0.7 during invulnerability and 1 otherwise, allocating a new attribute per material
     * each time.
     */
    private void blendMeBall(float alpha) {
        for (Material mat : ball.modelInstance.materials) {
            mat.set(new BlendingAttribute(alpha));
        }
    }

    private GameObjectFactory gameObjectFactory;

    private float screenWidth;

    private float screenHeight;
    private float labelFontHeight;
    private float pauseIconWidth;
    private float fireIconWidth;

    protected Label label;

    protected Label pointsLabel;
    protected Label pauseLabel;
    protected Label passPersentsLabel;
    private Label bulletCountLabel;

    protected ModelBatch modelBatch;
    protected Environment environment;

    protected PerspectiveCamera cam;

    private Border border1;

    private Border border2;

    private BulletWorld world;

    /**
     * Builds the HUD and shared resources, sized from the screen size at construction: on a
     * 1080-pixel-wide screen the label font height is 64.8 pixels, the pause icon 140.4 and the
     * fire icon 64.8. Labels start with the default BitmapFont, and show gives most of them
     * FreeType fonts. The model batch, environment, camera and background texture are taken from
     * MyGame; a new BulletWorld is created here.
     */
    public GameScreen(GameObjectFactory gameObjectFactory, ObjectPool objectPool) {
        this.gameObjectFactory = gameObjectFactory;
        this.screenWidth = Gdx.graphics.getWidth();
        this.screenHeight = Gdx.graphics.getHeight();
        this.labelFontHeight = screenWidth * 6 / 100;
        this.pauseIconWidth = 13 * screenWidth / 100;
        this.fireIconWidth = screenWidth * 6 / 100;
        this.pauseLabelFontHeight = screenHeight * 30 / 100;

        stage = new Stage();
        shapeRenderer = new ShapeRenderer();
        FileHandle facePackFile = Gdx.files.internal("data/fonts/arial.ttf");
        generator = new FreeTypeFontGenerator(facePackFile);
        font = new BitmapFont();
        // Margin of 2 percent of the width, used around the top-row icons and labels.
        float gap = screenWidth * 2 / 100;

        label = new Label("", new Label.LabelStyle(font, Color.RED));
        label.setPosition(0, 10);
        label.setVisible(false);

        pointsLabel = new Label("", new Label.LabelStyle(font, Color.BLACK));
        pointsLabel.setPosition(pauseIconWidth * 2, screenHeight - labelFontHeight);

        pauseLabel = new Label("", new Label.LabelStyle(font, Color.BLACK));
        pauseLabel.setVisible(false);

        passPersentsLabel = new Label("", new Label.LabelStyle(font, Color.BLACK));
        // The percentage and bullet-count labels sit near the top right, 3 and 6 label heights
        // from the right edge.
        passPersentsLabel.setPosition(screenWidth - 3 * labelFontHeight,
                screenHeight - labelFontHeight * 6 / 10 - gap);

        bulletCountLabel = new Label("", new Label.LabelStyle(font, Color.BLACK));
        bulletCountLabel.setPosition(screenWidth - 6 * labelFontHeight,
                screenHeight - labelFontHeight * 6 / 10 - gap);

        stage.addActor(label);
        stage.addActor(pointsLabel);
        stage.addActor(passPersentsLabel);
        stage.addActor(bulletCountLabel);
        stage.addActor(pauseLabel);

        pauseTexture = new Texture("data/images/pause.png");
        TextureActor pauseButton = new TextureActor(pauseTexture);
        pauseButton.setWidth(pauseIconWidth);
        pauseButton.setHeight(pauseIconWidth);
        pauseButton.setPosition(gap, screenHeight - gap - pauseIconWidth);
        pauseButton.addListener(new PauseGameListener());
        stage.addActor(pauseButton);

        fireTexture = new Texture("data/images/fire.png");
        TextureActor fireButton = new TextureActor(fireTexture);
        fireButton.setWidth(fireIconWidth);
        fireButton.setHeight(fireIconWidth);
        fireButton.setPosition(screenWidth - 7 * labelFontHeight, screenHeight - fireIconWidth - gap);
        fireButton.setVisible(true);
        stage.addActor(fireButton);

        stringBuilder = new StringBuilder(1024);
        this.modelBatch = MyGame.getInstance().getModelBatch();
        this.environment = MyGame.getInstance().getEnvironment();
        this.cam = MyGame.getInstance().getCamera();
        this.backgroundTexture = MyGame.getInstance().backgroundTexture;
        border1 = gameObjectFactory.createBorder();
        border2 = gameObjectFactory.createBorder();
        world = new BulletWorld();
    }

    private final Texture backgroundTexture;

    /**
     * Releases what this screen created: level contents through freeLevel, the ball, the physics
     * world, textures, fonts, the frame buffer, the stage and the two Bullet callbacks. The
     * borders' models are disposed through their instances. The model batch, environment, camera
     * and backgroundTexture come from MyGame and are not released here. world is set to null, so
     * methods that use it fail afterwards.
     */
    @Override
    public void dispose() {
        Gdx.input.setInputProcessor(null);
        freeLevel();
        if (ball != null) {
            ball.dispose();
        }
        world.dispose();
        world = null;
        pauseTexture.dispose();
        fireTexture.dispose();
        font.dispose();
        if (labelFont != null) {
            labelFont.dispose();
        }
        if (pauseLabelFont != null) {
            pauseLabelFont.dispose();
        }
        generator.dispose();
        fogTexture.dispose();
        starTexture.dispose();
        redStarTexture.dispose();
        greenStarTexture.dispose();
        yellowStarTexture.dispose();
        blueStarTexture.dispose();
        rainbowTexture.dispose();
        if (fbo != null) {
            fbo.dispose();
        }
        if (bg != null) {
            bg.dispose();
        }
        stage.dispose();
        shapeRenderer.dispose();
        rayTestCB.dispose();
        callback.dispose();
        border1.modelInstance.model.dispose();
        border2.modelInstance.model.dispose();
    }

    /**
     * Stops input to this screen and schedules a libGDX Timer task that lowers its own private
     * value from 1 by 0.1 every 0.1 s.
     */
    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
        
        Timer.schedule(new Timer.Task(){
            private float value = 1;
            @Override
            public void run() {
                value -= 0.1f;
            }
        }, 0, 0.1f, 12);
    }

    /**
     * Screen pause callback: it arms the 3-second restart countdown and removes input before
     * showing the pause screen; resume or show installs the input multiplexer again.
     */
    @Override
    public void pause() {
        startFromPause = true;
        startFromPauseTimer = 0;
        Gdx.input.setInputProcessor(null);
        MyGame.getInstance().showPauseScreen();
    }

    /**
     * Per-frame driver, and the order matters. Movement, firing and the camera update run first,
     * skipped while the game is over or the countdown runs. Then the background is drawn and the
     * entity lists are rebuilt by culling. Then the ball and the visible models are drawn, passed
     * entities are dropped, and the HUD is drawn last.
     */
    @Override
    public void render(float delta) {
        // Frames longer than 0.1 s are replaced by 0.01 s rather than capped at 0.1, so a hitch
        // advances the game by one short step instead of a long one.
        if (delta > 0.1f) {
            delta = 0.01f;
        }
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        if (!startGame) {
            startGame = true;
            MyGame.getInstance().startSoundPlay();
        }
        // During the countdown the label shows 3 - (int)timer: 3 for the first second, then 2,
        // then 1. It is centred using the glyph size measured with pauseLabelFont.
        if (startFromPause) {
            stringBuilder.setLength(0);
            stringBuilder.append(3 - (int) startFromPauseTimer);
            pauseLabel.setText(stringBuilder);
            GlyphLayout gl = new GlyphLayout();
            gl.setText(pauseLabelFont, stringBuilder);
            pauseLabel.setPosition(screenWidth / 2 - gl.width / 2, screenHeight / 2 + gl.height / 2);
            pauseLabel.setVisible(true);
        }
        // The timer also runs outside the countdown; pause and pauseClick set it to zero when a
        // countdown begins.
        startFromPauseTimer += delta;
        // After 3 seconds play resumes from speed 10, so the ball accelerates again rather than
        // restarting at its old speed.
        if (startFromPause && startFromPauseTimer >= 3) {
            startFromPause = false;
            startFromPauseTimer = 0;
            pauseLabel.setVisible(false);
            currentSpeed = 10f;
        }
        if (!gameOver && !startFromPause) {
            makeMove(delta);
            if (fireEnabled) {
                makeFire(delta);
            }
            updateCamera();
        }

        // Invulnerability from continueLevel ends after 4 seconds of summed frame time.
        if (notDie) {
            notDieTime += delta;
            if (notDieTime > 4) {
                notDie = false;
                notDieTime = 0;
            }
        }

        ball.getTranslation(ballPos_render);
        // Falling below y -5 ends the run. gameOverMove's fall reaches this point, and the call
        // repeats on each frame the ball stays below.
        if (ballPos_render.y < -5) {
            MyGame.getInstance().showAndInitPassedScreen(Math.round(passPersets));
        }

        renderBackground(delta);

        currentSmallBlackBallList.clear();
        currentCollisionObjectList.clear();
        movingObjectList.clear();
        tmpGameObjectList.clear();
        worldRotationList.clear();
        drawList.clear();

        // Tilt is the angle between the surface normal and up, in degrees. Float rounding can push
        // the dot product just past 1, making acos return NaN, which is taken as 0. A normal of
        // (0.5, 0.866, 0) gives 30 degrees.
        double alfa = Math.acos(curNormal.dot(Vector3.Y));
        if (Double.isNaN(alfa)) {
            alfa = 0;
        }
        float tiltAngle = (float) (alfa * MathUtils.radiansToDegrees);

        int drawIndex = 0;
        int entitiesSize = entities.size();
        for (int i = 0; i < entitiesSize; i++) {
            GameObject entity = entities.get(i);

            // An entity with no cached box gets a huge box, so it is always drawn and never counts
            // as passed.
            BoundingBox boundingBox = boundingBoxMap.get(entity);
            if (boundingBox == null) {
                boundingBox = new BoundingBox(new Vector3(-10000, -10000, -10000), new Vector3(10000, 10000, 10000));
            }
            // Anything whose box ends more than 5 units behind the ball is queued for removal
            // after drawing.
            if (ballPos_render.x - 5 > boundingBox.max.x) {
                tmpGameObjectList.add(entity);
            }
            // The scan stops at the first entity that starts more than 80 units ahead, relying on
            // entities being stored in increasing x.
            if (boundingBox.min.x - 80 > ballPos_render.x) {
                break;
            }
            if (cam.frustum.boundsInFrustum(boundingBox)) {
                // small black ball
                if (entity.type == GameObject.TYPE_SMALL_BLACK_BALL) {
                    // Small black balls more than 50 units ahead are neither updated nor drawn
                    // yet, because continue also skips the drawList entry.
                    if (boundingBox.min.x - 50 > ballPos_render.x) {
                        continue;
                    }
                    currentSmallBlackBallList.add((SmallBlackBall) entity);
                }
                // big red moving ball
                if (entity.type == GameObject.TYPE_BIG_RED_MOVING_BALL) {
                    currentCollisionObjectList.add(entity);
                }
                // big green moving ball
                if (entity.type == GameObject.TYPE_BIG_GREEN_MOVING_BALL) {
                    currentCollisionObjectList.add(entity);
                }
                // gun
                if (entity.type == GameObject.TYPE_GUN) {
                    currentCollisionObjectList.add(entity);
                }
                // round start and finish
                if (entity.type == GameObject.TYPE_START_GAME || entity.type == GameObject.TYPE_END_GAME) {
                    currentCollisionObjectList.add(entity);
                }
                // world rotation triggers
                if (entity.type == GameObject.TYPE_ROTATE_RIGHT_PLANE || entity.type == GameObject.TYPE_ROTATE_LEFT_PLANE) {
                    currentCollisionObjectList.add(entity);
                }
                // camera rotation trigger
                if (entity.type == GameObject.TYPE_ROTATEING_LEFT) {
                    currentCollisionObjectList.add(entity);
                }
                if (entity.type == GameObject.TYPE_MOVING_BLOCK) {
                    movingObjectList.add(entity);
                }

                // During a world rotation, each visible entity is rotated about X before drawing
                // and gets the same call with the opposite angle after modelBatch.end.
                if (globalWorldRotation) {
                    entity.setRotationAroundX(globalWorldRotationDirection * globalWorldRotationAngle);
                    worldRotationList.add(entity);
                }

                drawList.add(entity);
                drawIndex++;
            }

        }

        int bulletListSize = bulletList.size();
        for (int i = 0; i < bulletListSize; i++) {
            Bullet bullet = bulletList.get(i);
            drawList.add(bullet);
            drawIndex++;
        }

        modelBatch.begin(cam);
        // Vector3.Y.x is 0, so this tests whether the normal leans toward -x. The ball is tilted
        // about Z and rotated about X opposite to the world, drawn, and then given the same
        // rotations with the signs reversed.
        if (curNormal.x < Vector3.Y.x) {
            ball.setRotation(Vector3.Z, -tiltAngle);
            ball.setRotationAroundX(-globalWorldRotationDirection * globalWorldRotationAngle);
            if (notDie) {
                blendMeBall(0.7f);
            } else {
                blendMeBall(1f);
            }
            modelBatch.render(ball.modelInstance, environment);
            ball.setRotation(Vector3.Z, tiltAngle);
            ball.setRotationAroundX(globalWorldRotationDirection * globalWorldRotationAngle);
        } else {
            ball.setRotation(Vector3.Z, tiltAngle);
            ball.setRotationAroundX(-globalWorldRotationDirection * globalWorldRotationAngle);
            if (notDie) {
                blendMeBall(0.7f);
            } else {
                blendMeBall(1f);
            }
            modelBatch.render(ball.modelInstance, environment);
            ball.setRotationAroundX(globalWorldRotationDirection * globalWorldRotationAngle);
            ball.setRotation(Vector3.Z, -tiltAngle);
        }
        
        int drawSize = drawList.size();
        
        for (int i = 0; i < drawSize; i++) {
            ModelInstance modelInstance = drawList.get(i).modelInstance;
            modelBatch.render(modelInstance, environment);
        }

        modelBatch.end();

        // Passed entities are removed only now, after the loop over entities and the draw, and
        // their bodies leave the physics world too.
        int tmpGameObjectListSize = tmpGameObjectList.size();
        for (int i = 0; i < tmpGameObjectListSize; i++) {
            GameObject g = tmpGameObjectList.get(i);
            entities.remove(g);
            world.remove(g.body);
        }

        int worldRotationListSize = worldRotationList.size();
        for (int i = 0; i < worldRotationListSize; i++) {
            GameObject g = worldRotationList.get(i);
            g.setRotationAroundX(-globalWorldRotationDirection * globalWorldRotationAngle);
        }

        // The debug label is hidden by default; when shown, it lists FPS, speed, frame time and
        // the count of drawn models, including bullets.
        if (label.isVisible()) {
            stringBuilder.setLength(0);
            stringBuilder.append(" FPS: ").append(Gdx.graphics.getFramesPerSecond());
            stringBuilder.append(" Speed: ").append(currentSpeed);
            stringBuilder.append(" tpf: ").append(Gdx.graphics.getDeltaTime());
            stringBuilder.append(" index: ").append(drawIndex);
            label.setText(stringBuilder);
        }
        // The percentage label reads passPersets, which makeMove updates only between the start
        // and end triggers.
        stringBuilder.setLength(0);
        stringBuilder.append(Math.round(passPersets)).append(persent);
        passPersentsLabel.setText(stringBuilder);
        pointsShowTimer += delta;
        if (pointsShowTimer > 0.1f) {
            pointsShowTimer = 0;
        }
        stringBuilder.setLength(0);
        stringBuilder.append(bulletCount);
        bulletCountLabel.setText(stringBuilder);

        stage.act(delta);
        stage.draw();
    }

    private FreeTypeFontGenerator generator;

    /**
     * Composes the background and a CPU-drawn effect layer: rainbow circles, coloured ring dots
     * and white stars are drawn with Pixmap primitives into a full-screen Pixmap, uploaded into
     * effectsTexture, and drawn over bg with the stage batch.
     */
    private void renderBackground1() {
        if (effectsPixmap == null) {
            effectsPixmap = new Pixmap((int) screenWidth, (int) screenHeight, Pixmap.Format.RGBA8888);
        }
        if (effectsTexture == null) {
            effectsTexture = new Texture(effectsPixmap);
        }
        // bg is built once: the background texture's pixels are copied at screen size and the fog
        // image is stretched over them, giving one texture for both layers.
        if (bg == null) {
            Pixmap pix = new Pixmap((int) screenWidth, (int) screenHeight, Pixmap.Format.RGBA8888);
            backgroundTexture.getTextureData().prepare();
            Pixmap pix1 = backgroundTexture.getTextureData().consumePixmap();
            pix.drawPixmap(pix1, 0, 0, (int) screenWidth, (int) screenHeight, 0, 0, (int) screenWidth, (int) screenHeight);
            pix1.dispose();
            fogTexture.getTextureData().prepare();
            pix1 = fogTexture.getTextureData().consumePixmap();
            pix.drawPixmap(pix1, 0, 0, pix1.getWidth(), pix1.getHeight(), 0, 0, (int) screenWidth, (int) screenHeight);
            pix1.dispose();
            bg = new Texture((int) screenWidth, (int) screenHeight, Pixmap.Format.RGBA8888);
            bg.draw(pix, 0, 0);
            pix.dispose();
        }
        // The effect layer is cleared to transparent on every call, so all particles are drawn
        // again from scratch.
        effectsPixmap.setColor(0, 0, 0, 0);
        effectsPixmap.fill();
        if (stars.isEmpty()) {
            for (int i = 0; i < 200; i++) {
                Star s = new Star();
                s.pos = new Vector2(screenWidth / 2, screenHeight / 2);
                s.dir = new Vector2(rnd.nextInt(), rnd.nextInt());
                // A random integer pair, normalised, gives a random direction. Its length is 1
                // plus up to 0.9 percent of the width, so on a 1080-pixel screen a star moves
                // between 1 and about 10.7 pixels per call.
                s.dir.nor().scl(rnd.nextFloat() * (screenWidth * 0.9f) / 100f + 1);
                stars.add(s);
            }
        }
        if (rings.isEmpty()) {
            int ringStarCount = 90;
            float angle = 0;
            for (int i = 0; i < ringStarCount; i++) {
                Star s = new Star();
                s.pos = new Vector2(screenWidth / 2, screenHeight / 2);
                s.dir = new Vector2((float) Math.sin(angle), (float) Math.cos(angle));
                s.dir.nor().scl(screenWidth * 0.5f / 100f + 1);
                rings.add(s);
                angle += (2 * Math.PI / ringStarCount);
            }
        }
        
        int f;
        effectsPixmap.setColor(0, 0, 1, 0.2f);
        // Three 10-pixel bands, blue innermost, then green, then red, each drawn as ten concentric
        // one-pixel circles at 20 percent alpha.
        for (f = 0; f < 10; f++) {
            effectsPixmap.drawCircle((int) (screenWidth / 2), (int) (screenHeight / 2), (int) rainbowRadiusValue + f);
        }
        effectsPixmap.setColor(0, 1, 0, 0.2f);
        for (f = 10; f < 20; f++) {
            effectsPixmap.drawCircle((int) (screenWidth / 2), (int) (screenHeight / 2), (int) rainbowRadiusValue + f);
        }
        effectsPixmap.setColor(1, 0, 0, 0.2f);
        for (f = 20; f < 30; f++) {
            effectsPixmap.drawCircle((int) (screenWidth / 2), (int) (screenHeight / 2), (int) rainbowRadiusValue + f);
        }
        if (!startFromPause) {
            // The bands grow by 0.6 percent of the width per call and restart at the centre once
            // they pass 1.3 screen heights; on a 1080 by 1920 screen that is 6.48 pixels per call
            // and a restart above 2496.
            rainbowRadiusValue = rainbowRadiusValue + screenWidth * 0.6f / 100f;
            if (rainbowRadiusValue > screenHeight * 1.3) {
                rainbowRadiusValue = 0;
            }
        }
        
        int mode = 0;
        boolean isExtrimePoint = false;
        for (Star s : rings) {
            float radius1 = (float) Math.sqrt((screenWidth / 2 - s.pos.x) * (screenWidth / 2 - s.pos.x) + (screenHeight / 2 - s.pos.y) * (screenHeight / 2 - s.pos.y));
            // Dot size is the distance from the centre divided by 100 and rounded, so dots grow as
            // they move out. Nothing is drawn within 4 percent of the width from the centre.
            int cirlceSize = Math.round(radius1/100);
            if (radius1 > screenWidth * 4f / 100f) {
                float x = s.pos.x;
                float y = s.pos.y;
                // mode counts the ring particles, so colours cycle red, blue, green, yellow around
                // the ring.
                if (mode % 4 == 0) {
                    effectsPixmap.setColor(Color.RED);
                    effectsPixmap.fillCircle((int) x, (int) y, cirlceSize);
                }
                if (mode % 4 == 1) {
                    effectsPixmap.setColor(Color.BLUE);
                    effectsPixmap.fillCircle((int) x, (int) y, cirlceSize);
                }
                if (mode % 4 == 2) {
                    effectsPixmap.setColor(Color.GREEN);
                    effectsPixmap.fillCircle((int) x, (int) y, cirlceSize);
                }
                if (mode % 4 == 3) {
                    effectsPixmap.setColor(Color.YELLOW);
                    effectsPixmap.fillCircle((int) x, (int) y, cirlceSize);
                }
            }
            if (!startFromPause) {
                s.pos.x += s.dir.x;
                s.pos.y += s.dir.y;
            }
            if (radius1 > screenWidth*1.5f) {
                isExtrimePoint = true;
            }
            mode++;
        }
        // Once any ring particle is more than 1.5 widths from the centre, the whole ring restarts
        // at the centre, with an outward speed based on getMaxSpeed.
        if (isExtrimePoint) {
            int ringStarCount = 90;
            float angle = 0;
            for (Star s : rings) {
                s.pos = new Vector2(screenWidth / 2, screenHeight / 2);
                s.dir = new Vector2((float) Math.sin(angle), (float) Math.cos(angle));
                s.dir.nor().scl(getMaxSpeed()/60f * screenWidth / 100f + 1);
                angle += (2 * Math.PI / ringStarCount);
            }
        }

        effectsPixmap.setColor(Color.WHITE);
        for (Star s : stars) {
            float radius1 = (float) Math.sqrt((screenWidth / 2 - s.pos.x) * (screenWidth / 2 - s.pos.x) + (screenHeight / 2 - s.pos.y) * (screenHeight / 2 - s.pos.y));
            float starSize = radius1 / 100f;
            if (radius1 > screenWidth * 4f / 100f) {
                float x = s.pos.x;
                float y = s.pos.y;
                effectsPixmap.fillCircle((int) x, (int) y, (int) starSize);
            }
            if (!startFromPause) {
                s.pos.x += s.dir.x;
                s.pos.y += s.dir.y;
            }
            // Stars that leave the screen restart at the centre with a new random direction and
            // speed.
            if (s.pos.x < 0 || s.pos.x > screenWidth || s.pos.y < 0 || s.pos.y > screenHeight) {
                s.pos = new Vector2(screenWidth / 2, screenHeight / 2);
                s.dir = new Vector2(rnd.nextInt(), rnd.nextInt());
                s.dir.nor().scl(rnd.nextFloat() * (screenWidth * 0.9f) / 100f + 1);
            }
        }
        effectsTexture.draw(effectsPixmap, 0, 0);
        
        Batch batch2 = stage.getBatch();
        batch2.begin();
        batch2.draw(bg, 0, 0);
        batch2.draw(effectsTexture, 0, 0);
        batch2.end();
    }

    /**
     * When renderBackGround is set, derives the ring rotation from the ball's sideways position
     * and the camera roll, builds the combined background and fog texture once if it is missing,
     * and passes on to renderVisualEffects.
     */
    private void renderBackground(float delta) {
        if (renderBackGround) {
        Batch batch = stage.getBatch();
        Vector3 v = new Vector3();
        ball.getTranslation(v);
        // bgRotateAngle is half of the camera roll used by updateCamera: ball z 1 with no global
        // rotation gives 5.
        bgRotateAngle = (v.z * 10 + globalCameraRotationAngle) / 2;
        if (bg == null) {
            Pixmap pix = new Pixmap((int) screenWidth, (int) screenHeight, Pixmap.Format.RGBA8888);
            backgroundTexture.getTextureData().prepare();
            Pixmap pix1 = backgroundTexture.getTextureData().consumePixmap();
            pix.drawPixmap(pix1, 0, 0, (int) screenWidth, (int) screenHeight, 0, 0, (int) screenWidth, (int) screenHeight);
            pix1.dispose();
            fogTexture.getTextureData().prepare();
            pix1 = fogTexture.getTextureData().consumePixmap();
            pix.drawPixmap(pix1, 0, 0, pix1.getWidth(), pix1.getHeight(), 0, 0, (int) screenWidth, (int) screenHeight);
            pix1.dispose();
            bg = new Texture((int) screenWidth, (int) screenHeight, Pixmap.Format.RGBA8888);
            bg.draw(pix, 0, 0);
            pix.dispose();
        }
        renderVisualEffects(batch, delta);
        }
    }

    /**
     * Redraws the background, rainbow and stars into an off-screen frame buffer on alternate
     * frames, and draws the buffer's texture on every frame.
     */
    private void renderVisualEffects(Batch batch, float delta) {
        if (fbo == null) {
            fbo = new FrameBuffer(Pixmap.Format.RGB888, (int)screenWidth, (int)screenHeight, false);
        }
        
        // Time is summed across the skipped frame and passed to the effect methods, so
        // renderRainbow's growth per second stays the same.
        deltaVisualEffect += delta;
        frameVisualEffect++;
        // the effects are redrawn into the frame buffer every second frame only
        int frameForRnd = 1;
        // The counter is 1 after the first frame and 2 after the second, so the buffer is redrawn
        // when it reaches 2 and both counters reset.
        if(frameVisualEffect > frameForRnd){
        
        fbo.begin();
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        batch.begin();
                batch.draw(bg, 0, 0);
        // With the star effect turned off, the buffer holds only the background.
        if(visualEffectStars){
        renderRainbow(batch, deltaVisualEffect);
        renderStars(batch, deltaVisualEffect);
        }
                batch.end();
        fbo.end();
        
        deltaVisualEffect = 0;
        frameVisualEffect = 0;
        }
        batch.begin();
        batch.draw(fbo.getColorBufferTexture(), 0, 0);
        batch.end();
    }

    /**
     * Draws the rainbow image as a square centred on the screen with side rainbowRadiusValue, then
     * grows it by 300 pixels per second of effect time unless the countdown runs. On a screen 1920
     * pixels high it wraps to 0 past 2496 pixels, about 8.3 seconds.
     */
    private void renderRainbow(Batch batch, float delta){
        batch.draw(rainbowTexture, screenWidth / 2 - rainbowRadiusValue / 2, screenHeight / 2 - rainbowRadiusValue / 2, rainbowRadiusValue, rainbowRadiusValue);
        if (!startFromPause) {
            rainbowRadiusValue = rainbowRadiusValue + delta * 300f;
            if (rainbowRadiusValue > screenHeight * 1.3) {
                rainbowRadiusValue = 0;
            }
        }
    }
    
    /**
     * Draws white stars moving outward and a rotating ring of coloured stars from the screen
     * centre. Both sets are created once, on the first call, at the centre, with speeds of 1 plus
     * a random fraction of delta times 100 pixels per redraw. Each particle's size is 2 percent of
     * its distance from the centre, so a star 300 pixels out is 6 pixels wide.
     */
    private void renderStars(Batch batch, float delta){
        if (stars.isEmpty()) {
            for (int i = 0; i < starCount; i++) {
                Star s = new Star();
                s.pos = new Vector2(screenWidth / 2, screenHeight / 2);
                s.dir = new Vector2(rnd.nextInt(), rnd.nextInt());
                s.dir.nor().scl(rnd.nextFloat() * delta * 100f + 1);
                stars.add(s);
            }
        }
        if (rings.isEmpty()) {
            float angle = 0;
            for (int i = 0; i < ringStarCount; i++) {
                Star s = new Star();
                s.pos = new Vector2(screenWidth / 2, screenHeight / 2);
                s.dir = new Vector2((float) Math.sin(angle), (float) Math.cos(angle));
                s.dir.nor().scl(rnd.nextFloat() * delta * 100f + 1);
                rings.add(s);
                angle += (2 * Math.PI / ringStarCount);
            }
        }

        for (Star s : stars) {
            float radius = (float) Math.sqrt((screenWidth / 2 - s.pos.x) * (screenWidth / 2 - s.pos.x) + (screenHeight / 2 - s.pos.y) * (screenHeight / 2 - s.pos.y));
            float w = radius * 2.0f / 100f;
            // Stars within 5 percent of the width from the centre are moved but not drawn.
            if (radius > screenWidth * 5f / 100f) {
                batch.draw(starTexture, s.pos.x, s.pos.y, w, w);
            }
            if (!startFromPause) {
                s.pos.x += s.dir.x;
                s.pos.y += s.dir.y;
            }
            // A star that leaves the screen restarts at the centre with a new random direction.
            // Its speed is 1 plus up to 300 times the effect time, about 1 to 11 pixels per redraw
            // when that time is 1/30 s.
            if (s.pos.x < 0 || s.pos.x > screenWidth || s.pos.y < 0 || s.pos.y > screenHeight) {
                s.pos = new Vector2(screenWidth / 2, screenHeight / 2);
                s.dir = new Vector2(rnd.nextInt(), rnd.nextInt());
                s.dir.nor().scl(rnd.nextFloat() * delta * 300 + 1);
            }
        }
        int mode = 0;
        for (Star s : rings) {
            float radius = (float) Math.sqrt((screenWidth / 2 - s.pos.x) * (screenWidth / 2 - s.pos.x) + (screenHeight / 2 - s.pos.y) * (screenHeight / 2 - s.pos.y));
            float w = radius * 2.0f / 100f;
            // The ring turns by bgRotateAngle times 0.005 radians. The particles keep their
            // unrotated positions; only the drawing position is rotated about the centre.
            ringRotateAngle = bgRotateAngle*0.005f;
            if (radius > 4f * screenWidth / 100f) {
                // 2D rotation of the offset from the centre: x' = cx + dx cos a - dy sin a and y'
                // = cy + dx sin a + dy cos a.
                float x = screenWidth / 2 + (s.pos.x - screenWidth / 2) * (float) Math.cos(ringRotateAngle) - (s.pos.y - screenHeight / 2) * (float) Math.sin(ringRotateAngle);
                float y = screenHeight / 2 + (s.pos.x - screenWidth / 2) * (float) Math.sin(ringRotateAngle) + (s.pos.y - screenHeight / 2) * (float) Math.cos(ringRotateAngle);
                // Colour cycles red, green, yellow, blue by ring index.
                if (mode % 4 == 0) {
                    batch.draw(redStarTexture, x, y, w, w);
                }
                if (mode % 4 == 1) {
                    batch.draw(greenStarTexture, x, y, w, w);
                }
                if (mode % 4 == 2) {
                    batch.draw(yellowStarTexture, x, y, w, w);
                }
                if (mode % 4 == 3) {
                    batch.draw(blueStarTexture, x, y, w, w);
                }
            }
            if (!startFromPause) {
                s.pos.x += s.dir.x;
                s.pos.y += s.dir.y;
            }
            // Ring stars that leave the screen restart one at a time with a random direction, in
            // the same way as the white stars.
            if (s.pos.x < 0 || s.pos.x > screenWidth || s.pos.y < 0 || s.pos.y > screenHeight) {
                s.pos = new Vector2(screenWidth / 2, screenHeight / 2);
                s.dir = new Vector2(rnd.nextInt(), rnd.nextInt());
                s.dir.nor().scl(rnd.nextFloat() * delta * 300 + 1);
            }
            mode++;
        }
    }

    protected Button button;


    /**
     * Stores the new screen size and picks the camera offset from the height-to-width ratio;
     * taller screens move the camera further back and up. Example: 1080 by 1920 gives 1.777,
     * rounded to 1.8, so the offset is (-5.2, 1.9, 0). Any ratio below 1.25, such as landscape,
     * keeps (-3.9, 1.6, 0).
     */
    @Override
    public void resize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        camerOffsetVector = new Vector3(-3.9f, 1.6f, 0);
        // height/width ratio rounded to one decimal place
        float ratio = Math.round((float) height / width * 10) / 10f;
        // The rounded value is computed as, for example, 13/10f, which is exactly the same float
        // as the literal 1.3f, so these equality tests match.
        if (ratio == 1.3f) {
            camerOffsetVector.set(-3.9f, 1.7f, 0);
        }
        if (ratio == 1.4f) {
            camerOffsetVector.set(-4.1f, 1.7f, 0);
        }
        if (ratio == 1.5f) {
            camerOffsetVector.set(-4.4f, 1.8f, 0);
        }
        if (ratio == 1.6f) {
            camerOffsetVector.set(-4.7f, 1.8f, 0);
        }
        if (ratio == 1.7f) {
            camerOffsetVector.set(-5.1f, 1.9f, 0);
        }
        if (ratio == 1.8f) {
            camerOffsetVector.set(-5.2f, 1.9f, 0);
        }
        if (ratio == 1.9f) {
            camerOffsetVector.set(-5.6f, 1.9f, 0);
        }
        if (ratio == 2.0f) {
            camerOffsetVector.set(-5.9f, 1.9f, 0);
        }
        if (ratio == 2.1f) {
            camerOffsetVector.set(-6.1f, 1.9f, 0);
        }
        if (ratio > 2.1f) {
            camerOffsetVector.set(-6.4f, 1.9f, 0);
        }
    }

    /**
     * The stage comes first in the multiplexer, so HUD buttons receive touches before this
     * screen's drag steering.
     */
    @Override
    public void resume() {
        Gdx.input.setInputProcessor(new InputMultiplexer(this.stage, this));
    }

    /**
     * Installs input, fades the HUD in over one second, and regenerates the two FreeType fonts at
     * sizes taken from the constructor's screen size, first releasing fonts left by an earlier
     * show. The fonts contain only digits and the percent sign, and only 0 to 3, so the labels
     * using them can show only those glyphs.
     */
    @Override
    public void show() {
        Gdx.input.setInputProcessor(new InputMultiplexer(this.stage, this));
        stage.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(1f)));

        if (labelFont != null) {
            labelFont.dispose();
        }
        FreeTypeFontGenerator.FreeTypeFontParameter param = new FreeTypeFontGenerator.FreeTypeFontParameter();
        param.size = Math.round(labelFontHeight);
        param.characters = "0123456789%";
        labelFont = generator.generateFont(param);

        if (pauseLabelFont != null) {
            pauseLabelFont.dispose();
        }
        FreeTypeFontGenerator.FreeTypeFontParameter param1 = new FreeTypeFontGenerator.FreeTypeFontParameter();
        param1.size = Math.round(pauseLabelFontHeight);
        param1.characters = "0123";
        pauseLabelFont = generator.generateFont(param1);

        pointsLabel.setStyle(new Label.LabelStyle(labelFont, Color.YELLOW));
        passPersentsLabel.setStyle(new Label.LabelStyle(labelFont, Color.YELLOW));
        bulletCountLabel.setStyle(new Label.LabelStyle(labelFont, Color.YELLOW));
        pauseLabel.setStyle(new Label.LabelStyle(pauseLabelFont, Color.RED));
    }

    private float passPersets = 0;
    float stepPersent;

    /**
     * Remembers the touch point as the origin for drag steering and consumes the event; drag
     * records whether a drag followed.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        oldScreenX = x;
        oldScreenY = y;
        buttonPressed = button;
        drag = false;
        return true;
    }

    /**
     * Turns horizontal drag into pending sideways movement in zOffset; only the horizontal part
     * counts. Drags are ignored after a crash, after game over and during the countdown, although
     * drag is still set.
     */
    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        drag = true;
        if (!mouseEnable) {
            return false;
        }
        if (gameOver) {
            return false;
        }
        if (startFromPause) {
            return false;
        }

        // The drag is taken as a percentage of screen width, times 3 times sensitivity, over 100:
        // a 54-pixel drag on a 1080-pixel screen is 5 percent, and with sensitivity 2 it adds 0.3
        // to zOffset.
        float v1 = (x - oldScreenX) * 100 / screenWidth;
        float newZ = mouseSensetive*3*v1/100;
        zOffset = zOffset + newZ;
            
        oldScreenX = x;
        oldScreenY = y;

        return true;
    }

    /**
     * Returns false, so the release is left to other processors.
     */
    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        return false;
    }

    /**
     * The back key opens the pause screen, as the pause button does; returning false lets other
     * processors see the key too.
     */
    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Keys.BACK) {
            pauseClick();
        }
        return false;
    }

    /**
     * Plays the click sound, arms the 3-second countdown and shows the pause screen; unlike pause,
     * it leaves the input processor in place.
     */
    private void pauseClick() {
        MyGame.getInstance().clickSoundPlay();
        startFromPause = true;
        startFromPauseTimer = 0;
        MyGame.getInstance().showPauseScreen();
    }

    /**
     * Called once per frame while firing is enabled. It spends one bullet, at most one per frame,
     * whenever more than fireDelay / getMaxSpeed seconds have passed since the last shot: every
     * 0.1 s at a maximum speed of 40. Bullets travel along the last step's direction at
     * bulletSpeed 150, starting 0.6 units ahead of the ball in x. The shot sound has its own
     * interval of 8 / getMaxSpeed, twice the shot interval.
     */
    public void makeFire(float delta) {
        fireTime += delta;
        fireTimeSoubd += delta;
        if (bulletCount > 0 && fireTime > fireDelay / getMaxSpeed()) {
            Bullet bullet = bulletPool.obtain();
            bullet.setSpeedVector(direction_makeStep.cpy().nor(), this.bulletSpeed);
            ball.getTranslation(tmpVector);
            bullet.setTranslation(tmpVector.add(0.6f, 0, 0));
            bulletList.add(bullet);
            fireTime = 0;
            bulletCount--;
        }
        if (bulletCount > 0 && fireTimeSoubd > 8f / getMaxSpeed()) {
            MyGame.getInstance().shootSoundPlay();
            fireTimeSoubd = 0;
        }
    }

    Vector3 startSegment = new Vector3();
    Vector3 endSegment = new Vector3();

    private void drawVectors() {
        if (startSegment != null && endSegment != null) {
            line(startSegment.x, startSegment.y, startSegment.z, endSegment.x, endSegment.y, endSegment.z, 1, 0, 0, 1);
        }
    }

    public void line(float x1, float y1, float z1, float x2, float y2, float z2, float r, float g, float b, float a) {
    }
    
    /**
     * Returns every live bullet to the pool and empties the list; used on game over, at the finish
     * and by freeLevel.
     */
    private void clearBulletList() {
        int bulletListSize = bulletList.size();
        for (int i = 0; i < bulletListSize; i++) {
            Bullet bullet = bulletList.get(i);
            bulletPool.free(bullet);
        }
        bulletList.clear();
    }
    
    /**
     * Plays the finish animation on four java.util.Timer threads, off the render thread. Every 10
     * ms the ball gets setRotation(Y, 2), 92 times. From 900 ms it rises 0.02 per run for 27 runs,
     * 0.54 in all. From 1150 ms it drops by the same amount. At 1800 ms the level screen is shown.
     */
    public void gameFinishMove() {
        java.util.Timer t = new java.util.Timer();
        t.schedule(new TimerTask() {
            int a = 90;
            @Override
            public void run() {
                ball.setRotation(Vector3.Y, 2);
                // The counter starts at 90 and the timer is cancelled on the run where it is -1,
                // so the task runs 92 times.
                if (a < 0) {
                    t.cancel();
                }
                a--;
            }
        }, 0, 10);
        java.util.Timer t1 = new java.util.Timer();
        t1.schedule(new TimerTask() {
            int a = 25;
            @Override
            public void run() {
                Vector3 ve = new Vector3();
                ball.getTranslation(ve);
                ball.setTranslation(ve.cpy().add(0, 0.02f, 0));
                if (a < 0) {
                    t1.cancel();
                }
                a--;
            }
        }, 900, 10);
        java.util.Timer t2 = new java.util.Timer();
        t2.schedule(new TimerTask() {
            int a = 25;
            @Override
            public void run() {
                Vector3 ve = new Vector3();
                ball.getTranslation(ve);
                ball.setTranslation(ve.cpy().add(0, -0.02f, 0));
                if (a < 0) {
                    t2.cancel();
                }
                a--;
            }
        }, 1150, 10);
        java.util.Timer t3 = new java.util.Timer();
        t3.schedule(new TimerTask() {
            @Override
            public void run(){
            // Every 16th level number advances the stage by one, up to stage 10: after level 16,
            // stage n becomes n + 1 if that is at most 10.
            if (MyGame.getInstance().getCurrentLevelNumber() % 16 == 0) {
                int a = MyGame.getInstance().getCurrentStageNo()+1;
                if (a <= 10) {
                    MyGame.getInstance().setCurrentStageNo(a);
                }
                MyGame.getInstance().showLevelScreen();
            } else {
                MyGame.getInstance().showLevelScreen();
            }
            t3.cancel();
            }
        }, 1800);
    }
    
    /**
     * Sets gameOver, which stops movement and firing in render, clears bullets and animates the
     * crash on java.util.Timer threads. The ball spins as at the finish, rises 0.04 for 27 runs
     * from 900 ms, then from 1150 ms falls 0.04 every 5 ms for 202 runs. The net drop of about 7
     * units takes a ball near y 0.16 to about -6.8, below the -5 line where render shows the
     * passed screen.
     */
    public void gameOverMove() {
        gameOver = true;
        clearBulletList();
        java.util.Timer t = new java.util.Timer();
        t.schedule(new TimerTask() {
            int a = 90;
            @Override
            public void run() {
                ball.setRotation(Vector3.Y, 2);
                if (a < 0) {
                    t.cancel();
                }
                a--;
            }
        }, 0, 10);
        java.util.Timer t1 = new java.util.Timer();
        t1.schedule(new TimerTask() {
            int a = 25;
            @Override
            public void run() {
                Vector3 ve = new Vector3();
                ball.getTranslation(ve);
                ball.setTranslation(ve.cpy().add(0, 0.04f, 0));
                if (a < 0) {
                    t1.cancel();
                }
                a--;
            }
        }, 900, 10);
        java.util.Timer t2 = new java.util.Timer();
        t2.schedule(new TimerTask() {
            int a = 200;
            @Override
            public void run() {
                Vector3 ve = new Vector3();
                ball.getTranslation(ve);
                ball.setTranslation(ve.cpy().add(0, -0.04f, 0));
                if (a < 0) {
                    t2.cancel();
                }
                a--;
            }
        }, 1150, 5);
    }

    /**
     * The level maximum shifted by the speed option: each 4 points above or below the default of
     * 50 add or remove 1. A level maximum of 30 with option 70 gives 35.
     */
    private float getMaxSpeed() {
        return levelMaxSpeed + (speed - 50)/4;
    }

    /**
     * Point 0.155 below the ball centre along the current normal, just inside the 0.16 hover
     * distance, used as the ray origin. It returns the shared gPointV1, which the next call
     * overwrites, so callers copy it.
     */
    private Vector3 getGPoint(Vector3 v) {
        gPointV1.set(v);
        gPointV2.set(curNormal);
        return gPointV1.add(gPointV2.scl(-0.155f));
    }

    private Vector3 ballPos_makeStep = new Vector3();
    private Vector3 oldBallPos_makeStep = new Vector3();
    private Vector3 oldCurNormal_makeStep = new Vector3();

    private Vector3 direction_makeStep = new Vector3();
    private Vector3 gPoint_makeStep = new Vector3();

    private Vector3 point_makeStep = new Vector3();
    private Vector3 normal_makeStep = new Vector3();
    private Vector3 newGPoint_makeStep = new Vector3();

    private Vector3 tmp_makeStep = new Vector3();
    private Vector3 tmp1_makeStep = new Vector3();

    /**
     * Moves the ball by one sub-step of length step and returns the distance it actually moved.
     * First a ray from the ground point along the travel direction looks for a slope or wall
     * ahead, and a hit places the ball on it. Otherwise a ray from the advanced ground point, down
     * along the normal, looks for ground; a hit places the ball on it, and no hit starts or
     * continues flight. A surface at about a right angle to the current normal counts as a wall
     * and ends the run unless the ball is invulnerable.
     */
    public float makeStep(float step) {

        ball.getTranslation(ballPos_makeStep);
        oldBallPos_makeStep.set(ballPos_makeStep);
        curNormal.nor();
        oldCurNormal_makeStep.set(curNormal);
        // Rotating the normal by -90 about Z gives the forward direction: (0, 1, 0) becomes (1, 0,
        // 0). Backward uses +90 and gives (-1, 0, 0).
        direction_makeStep.set(curNormal);
        if (movingDirection == MovingDirection.Forward) {
            direction_makeStep.rotate(Vector3.Z, -90);
        } else {
            direction_makeStep.rotate(Vector3.Z, 90);
        }
        gPoint_makeStep.set(getGPoint(ballPos_makeStep));

        // deltaZ is the share of pending steering applied in this step; with zOffset 0.3 at 60 FPS
        // it is 0.05.
        float fps = Gdx.graphics.getFramesPerSecond();
        float deltaZ = (this.zOffset*10)/ fps;

        newGPoint_makeStep.set(gPoint_makeStep);
        tmp_makeStep.set(direction_makeStep);
        newGPoint_makeStep.add(tmp_makeStep.scl(step));
        newGPoint_makeStep.add(0, 0, deltaZ);
        // Clamps the target to |z| of at most 1.4, inside the borders at plus and minus 1.6.
        checkBorder(newGPoint_makeStep);
        TestClosestRayResultCallback result = rayTest(gPoint_makeStep, newGPoint_makeStep);
        if (result != null) {
            normal_makeStep.set(result.getNormal());
            point_makeStep.set(result.getPoint());
            double alfa = Math.acos(curNormal.dot(normal_makeStep));
            if (Double.isNaN(alfa)) {
                alfa = 0.0;
            }
            // Rounded angle between the old and new normals; 86 to 95 degrees means the path hits
            // a wall. Invulnerability turns such a wall into flat ground.
            float alfaDeg = Math.round(alfa * MathUtils.radiansToDegrees);
            if (alfaDeg > 85 && alfaDeg <= 95 && notDie) {
                normal_makeStep.set(0, 1, 0);
                alfaDeg = 0;
            }
            if (alfaDeg > 85 && alfaDeg <= 95) {
                // On the ground, a wall crash reverses the ball at speed 2, stops steering and
                // schedules gameOverMove after 0.5 s. In the air it only sends the ball back at
                // speed 10 with a zero normal. In both cases flight ends.
                if (!flying) {
                    movingDirection = MovingDirection.Backward;
                    currentSpeed = 2f;
                    mouseEnable = false;
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            gameOverMove();
                        }
                    }, 0.5f);
                } else {
                    fireEnabled = false;
                    movingDirection = MovingDirection.Backward;
                    currentSpeed = 10f;
                    curNormal.set(0, 0, 0);
                }
                fireEnabled = false;
                MyGame.getInstance().boomSoundPlay();
                flying = false;
            } else {
                // Tiny components are zeroed so that noise does not decide the sign comparison
                // below.
                epsilon(normal_makeStep);
                epsilon(oldCurNormal_makeStep);
                double a = Math.acos(normal_makeStep.dot(oldCurNormal_makeStep));
                // If the new normal points nearly opposite the old one (more than 150 degrees, or
                // NaN), differs in sign in some component, and the ground point is below the
                // centre, the ray hit the back of a face, so the normal is flipped.
                if ((Double.isNaN(a) || a > 5 * Math.PI / 6) &&
                        (Math.signum(normal_makeStep.x) != Math.signum(oldCurNormal_makeStep.x)
                        || Math.signum(normal_makeStep.y) != Math.signum(oldCurNormal_makeStep.y)
                        || Math.signum(normal_makeStep.z) != Math.signum(oldCurNormal_makeStep.z)) && gPoint_makeStep.y < ballPos_makeStep.y) {
                    normal_makeStep.scl(-1);
                }
                // The ball centre is placed 0.16 along the normal from the hit point: a hit at
                // (10, 0, 0) with an upward normal puts it at (10, 0.16, 0).
                tmp_makeStep.set(point_makeStep);
                tmp1_makeStep.set(normal_makeStep);
                tmp_makeStep.add(tmp1_makeStep.scl(ballRadius + flyRadius));
                ball.setTranslation(tmp_makeStep);
                curNormal.set(normal_makeStep);

                flying = false;

                // Only the part of the steering actually applied is removed from zOffset.
                this.zOffset = this.zOffset - deltaZ;
            }
        } else {
            newGPoint_makeStep.set(gPoint_makeStep);
            tmp_makeStep.set(direction_makeStep);
            newGPoint_makeStep.add(tmp_makeStep.scl(step));
            newGPoint_makeStep.add(0, 0, deltaZ);
            checkBorder(newGPoint_makeStep);
            // The downward ray is 0.16 long when flying or for short steps, and otherwise as long
            // as the step, so a longer step also searches further down.
            float rayLength = flying || step < ballRadius + flyRadius ? ballRadius + flyRadius : step;

            // look for the surface below the next ground point
            tmp_makeStep.set(newGPoint_makeStep);
            tmp1_makeStep.set(curNormal).scl(-rayLength);
            tmp_makeStep.add(tmp1_makeStep);
            TestClosestRayResultCallback result2 = rayTest(newGPoint_makeStep, tmp_makeStep);
            if (result2 != null) {
                point_makeStep.set(result2.getPoint());
                normal_makeStep.set(result2.getNormal());
                // Dividing z by 1.5 before renormalising softens sideways slopes: (0, 0.8, 0.6)
                // becomes about (0, 0.894, 0.447).
                normal_makeStep.z /= 1.5f;
                normal_makeStep.nor();
                double alfa = Math.acos(curNormal.dot(normal_makeStep));
                if (Double.isNaN(alfa)) {
                    alfa = 0.0;
                }
                float alfaDeg = Math.round(alfa * MathUtils.radiansToDegrees);
                if (alfaDeg > 85 && alfaDeg <= 95 && notDie) {
                    normal_makeStep.set(0, 1, 0);
                    alfaDeg = 0;
                }
                // This branch counts only 90 to 95 degrees as a wall, a narrower band than the
                // forward ray's 86 to 95.
                if (alfaDeg > 89 && alfaDeg <= 95) {
                    if (!flying) {
                        movingDirection = MovingDirection.Backward;
                        currentSpeed = 2f;
                        mouseEnable = false;
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                gameOverMove();
                            }
                        }, 0.5f);
                    } else {
                        movingDirection = MovingDirection.Backward;
                        currentSpeed = 10f;
                        curNormal.set(0, 0, 0);
                    }
                    fireEnabled = false;
                    MyGame.getInstance().boomSoundPlay();
                    flying = false;
                } else {
                    epsilon(normal_makeStep);
                    epsilon(oldCurNormal_makeStep);
                    double a = Math.acos(normal_makeStep.dot(oldCurNormal_makeStep));
                    if ((Double.isNaN(a) || a > 5 * Math.PI / 6) &&
                            (Math.signum(normal_makeStep.x) != Math.signum(oldCurNormal_makeStep.x)
                            || Math.signum(normal_makeStep.y) != Math.signum(oldCurNormal_makeStep.y)
                            || Math.signum(normal_makeStep.z) != Math.signum(oldCurNormal_makeStep.z)) && gPoint_makeStep.y < ballPos_makeStep.y) {
                        normal_makeStep.scl(-1);
                    }
                    tmp_makeStep.set(point_makeStep);
                    tmp1_makeStep.set(normal_makeStep);
                    tmp_makeStep.add(tmp1_makeStep.scl(ballRadius + flyRadius));
                    ball.setTranslation(tmp_makeStep);
                    curNormal.set(normal_makeStep);

                    flying = false;
                }
                // Steering is used up here even when the step ended in a crash.
                this.zOffset = this.zOffset - deltaZ;
            } else {
                // No ground within reach, so the ball flies along the travel direction for this
                // step.
                makeFlyMove(direction_makeStep, step);
            }
            // Object collisions are checked only on this path, after the ball has moved.
            checkPlaneIntersection(gPoint_makeStep);
        }

        ball.getTranslation(ballPos_makeStep);
        // While invulnerable, a flying ball cannot drop below y 0.17; it is put back there on an
        // upward normal and lands.
        if (notDie) {
            if (flying) {
                if (ballPos_makeStep.y < 0.17f) {
                    curNormal.set(0, 1, 0);
                    ballPos_makeStep.y = 0.17f;
                    ball.setTranslation(ballPos_makeStep);
                    flying = false;
                }
            }
        }
        return oldBallPos_makeStep.dst(ballPos_makeStep);
    }

    /**
     * Clamps z in place to the range -1.4 to 1.4; makeStep and makeFlyMove both apply it to their
     * target point.
     */
    private void checkBorder(Vector3 v) {
        if (v.z > 1.4f) {
            v.z = 1.4f;
        }
        if (v.z < -1.4f) {
            v.z = -1.4f;
        }
    }

    /**
     * Advances every object in the lists that render built, by one sub-step's time, then runs
     * Bullet's discrete collision detection. Moving blocks receive delta times currentSpeed, which
     * equals the sub-step length, so they move with the ball's travel rather than with time.
     */
    private void updateGameObject(float delta) {
        int currentSmallBlackBallListSize = currentSmallBlackBallList.size();
        for (int i = 0; i < currentSmallBlackBallListSize; i++) {
            SmallBlackBall g = currentSmallBlackBallList.get(i);
            g.update(delta);
        }

        int currentCollisionObjectListSize = currentCollisionObjectList.size();
        for (int i = 0; i < currentCollisionObjectListSize; i++) {
            currentCollisionObjectList.get(i).update(delta);
        }
        int movingObjectListSize = movingObjectList.size();
        for (int i = 0; i < movingObjectListSize; i++) {
            movingObjectList.get(i).update(delta * currentSpeed);
        }

        int bulletListSize = bulletList.size();
        for (int i = 0; i < bulletListSize; i++) {
            bulletList.get(i).update(delta);
        }

        world.collisionWorld.performDiscreteCollisionDetection();
    }

    private Vector3 ballPos_makeMove = new Vector3();
    private Vector3 tmp_makeMove = new Vector3();
    private Vector3 tmp1_makeMove = new Vector3();
    private Vector3 position_makeMove = new Vector3();
    private BoundingBox box1_makeMove = new BoundingBox();
    private BoundingBox box2_makeMove = new BoundingBox();
    private List<GameObject> tmpList_makeMove = new ArrayList<GameObject>();

    /**
     * Advances the ball by currentSpeed times delta, reduced on slopes, in sub-steps of at most
     * 0.2 units, updating objects after each one. It then updates score and progress, ramps up the
     * speed, handles bullet hits and range, advances the world and camera rotations by the
     * distance moved, and keeps the borders beside the ball.
     */
    public void makeMove(float delta) {
        float makeStep = currentSpeed * delta;
        ball.getTranslation(ballPos_makeMove);
        double alfa = Math.acos(Vector3.Y.dot(curNormal));
        if (Double.isNaN(alfa)) {
            alfa = 0;
        }
        // slowCof is 1 - angle / (2 pi / 1.8): flat ground gives 1, a 45-degree slope about 0.775,
        // and a vertical one 0.55. It is not applied while flying.
        float slowCof = 1 - (float) (alfa / (2 * Math.PI / 1.8));
        if (!flying) {
            makeStep = makeStep * slowCof;
        }

        // Stepping stops once less than 1 percent of the frame's distance is left.
        stepPersent = makeStep / 100;
        
        float stepDelta = makeStep;
        // Halving keeps each sub-step at or below 0.2: at speed 30 and 1/60 s, the distance 0.5
        // becomes 0.25 and then 0.125, so about four sub-steps run.
        while (stepDelta > 0.2f) {
            stepDelta = stepDelta / 2;
        }
        float step = makeStep(stepDelta);
        // stepDelta / currentSpeed is the time that one sub-step represents.
        updateGameObject(stepDelta / currentSpeed);

        float a = makeStep - step;

        // The loop ends when the remainder is small, when a step moved nothing, or when a crash
        // set gameOver.
        while (a > stepPersent) {
            if (step > 0) {
                step = makeStep(stepDelta);
                if (gameOver) {
                    break;
                }
                updateGameObject(stepDelta / currentSpeed);
                a = a - step;
            } else {
                break;
            }
        }

        // startSegment and endSegment hold the ball position and a point 10 units along the
        // normal, which drawVectors reads.
        ball.getTranslation(ballPos_makeMove);
        startSegment.set(ballPos_makeMove);

        tmp_makeMove.set(ballPos_makeMove);
        tmp1_makeMove.set(curNormal).scl(10);
        tmp_makeMove.add(tmp1_makeMove);
        endSegment.set(tmp_makeMove);

        // Between the start and end triggers only, the score grows by speed times distance, and
        // progress is the ball's x as a percentage of levelLength.
        if (inRound) {
            points += currentSpeed * makeStep;
            passPersets = ballPos_makeMove.x * 100 / levelLength;
        }
        speedTimer += delta;
        // Every half second while moving forward, speed rises by a quarter of the maximum, capped
        // at the maximum: from 10 with a maximum of 40 it goes 20, 30, 40. After a crash the
        // direction is backward, so the low crash speed stays.
        if (speedTimer > 0.5f && movingDirection == MovingDirection.Forward) {
            currentSpeed += getMaxSpeed() * 25f / 100;
            if (currentSpeed > getMaxSpeed()) {
                currentSpeed = getMaxSpeed();
            }
            speedTimer = 0;
        }

        // Bullets out of range are collected in tmpList_makeMove and removed after the loop, so
        // bulletList is not changed while it is being iterated.
        tmpList_makeMove.clear();
        int bulletListSize = bulletList.size();
        for (int i = 0; i < bulletListSize; i++) {
            Bullet b = bulletList.get(i);
            box1_makeMove.set(b.boundingBox);
            box1_makeMove.mul(b.body.getWorldTransform());
            int currentSmallBlackBallListSize = currentSmallBlackBallList.size();
            for (int j = 0; j < currentSmallBlackBallListSize; j++) {
                SmallBlackBall g2 = currentSmallBlackBallList.get(j);
                if (!g2.isKicked()) {
                    box2_makeMove.set(g2.boundingBox);
                    box2_makeMove.mul(g2.body.getWorldTransform());
                    boolean ifIntersect = CollisionUtils.intersectsWith(box1_makeMove, box2_makeMove);
                    if (ifIntersect) {
                        g2.getTranslation(position_makeMove);

                        // The kick's z component pushes the struck ball away from the player's
                        // side: if the player is at lower z, the kick goes toward +z.
                        int z = 1;
                        if (ballPos_makeMove.z < position_makeMove.z) {
                            z = 1;
                        } else {
                            z = -1;
                        }

                        // Bullet kicks are (0, 10, plus or minus 20), lighter than the body kick
                        // in checkPlaneIntersection.
                        tmpVector.set(0, 10, z * 20);
                        g2.kick(tmpVector);

                        MyGame.getInstance().enemyHitSoundPlay();
                    }
                }
            }
            b.getTranslation(tmpVector);
            if (tmpVector.dst(ballPos_makeMove) > bulletFlyDistanse) {
                tmpList_makeMove.add(b);
            }
        }

        int tmpListSize = tmpList_makeMove.size();
        for (int i = 0; i < tmpListSize; i++) {
            GameObject b = tmpList_makeMove.get(i);
            bulletList.remove(b);
            bulletPool.free((Bullet) b);
        }

        ball.getTranslation(ballPos_makeMove);
        // m is the distance actually moved this frame. The world rotation turns 22 degrees per
        // unit, so a full turn takes about 16.4 units; the camera rotation turns 33 degrees per
        // unit, about 10.9 units. Each stops by resetting to 0 at 360.
        float m = makeStep - a;
        if (globalWorldRotation) {
            globalWorldRotationAngle += 22 * m;
            if (globalWorldRotationAngle >= 360f) {
                globalWorldRotationAngle = 0;
                globalWorldRotation = false;
            }
        }
        if (globalCameraRotation) {
            globalCameraRotationAngle += m * 33;
            if (globalCameraRotationAngle >= 360f) {
                globalCameraRotationAngle = 0;
                globalCameraRotation = false;
            }
        }
        // The borders follow the ball in x at z plus and minus 1.6, just outside the 1.4 clamp.
        border1.setTranslation(new Vector3(ballPos_makeMove.x, 0.2f, 1.6f));
        border2.setTranslation(new Vector3(ballPos_makeMove.x, 0.2f, -1.6f));
    }
    
    private Vector3 ballPos_makeFlyMove = new Vector3();
    private Vector3 vm_makeFlyMove = new Vector3();
    private Vector3 pos_makeFlyMove = new Vector3();
    private long soundId = 0;

    /**
     * Moves the airborne ball by one sub-step of length delta along a path that bends down with
     * flight time, applies steering, and sets curNormal perpendicular to the motion so the next
     * makeStep casts its rays relative to the flight. Entering flight records the launch direction
     * and plays the jump sound when that direction is within 72 degrees of straight up.
     */
    protected void makeFlyMove(Vector3 direction, float delta) {
        ball.getTranslation(ballPos_makeFlyMove);
        if (!flying) {
            flyVector.set(direction).nor();
            flyingTime = 0;
            flying = true;
            double a = Math.acos(Vector3.Y.dot(flyVector));
            if (Double.isNaN(a)) {
                a = 0.0;
            }
            if (a < 2 * Math.PI / 5) {
                MyGame.getInstance().jumpSoundPlay();
            }
        }

        // gravity pulls the flight vector down as the flying time grows
        float ay = -(flyingTime * flyingTime) * eqA;
        // The velocity is the launch direction plus (0, -3 t squared, 0), normalised and scaled
        // back to delta, so only the direction changes. After 11 units t is 0.5 and ay is -0.75,
        // so a launch of (1, 0, 0) becomes (0.8, -0.6, 0).
        vm_makeFlyMove.set(flyVector).add(0, ay, 0);

        vm_makeFlyMove.nor().scl(delta);
        
        pos_makeFlyMove.set(ballPos_makeFlyMove).add(vm_makeFlyMove);

        float fps = Gdx.graphics.getFramesPerSecond();
        float deltaZ = (this.zOffset*10)/ fps;
        pos_makeFlyMove.add(0, 0, deltaZ);
        checkBorder(pos_makeFlyMove);
        this.zOffset = this.zOffset - deltaZ;

        ball.setTranslation(pos_makeFlyMove);
        // Rotating the motion by +90 about Z gives the upward perpendicular when moving forward:
        // (0.8, -0.6, 0) becomes (0.6, 0.8, 0).
        if (movingDirection == MovingDirection.Forward) {
            vm_makeFlyMove.rotate(Vector3.Z, 90);
        } else {
            vm_makeFlyMove.rotate(Vector3.Z, -90);
        }
        this.curNormal.set(vm_makeFlyMove.nor());
        // t grows by the distance divided by 22, so it reaches 1 after 22 units of flight.
        flyingTime += delta / flyLong;
    }

    private float flyLong = 22;
    private float eqA = 3;

    private Vector3 ballPos_checkPlaneIntersection = new Vector3();
    private Vector3 position_checkPlaneIntersection = new Vector3();
    private BoundingBox box1_checkPlaneIntersection = new BoundingBox();
    private BoundingBox box2_checkPlaneIntersection = new BoundingBox();
    private Vector3 tmp1_checkPlaneIntersection = new Vector3();
    private Vector3 tmp2_checkPlaneIntersection = new Vector3();

    /**
     * Tests the ball's world box against the boxes of the objects render selected, and kicks any
     * untouched small black ball it overlaps. If the ball is not already hit: a red or green ball
     * ends the run unless the ball is invulnerable, a gun gives bullets once, the start trigger
     * begins scoring, the end trigger finishes the level, a rotate plane starts a world rotation,
     * and a rotating-left trigger starts a camera roll once.
     */
    private void checkPlaneIntersection(Vector3 point) {

        tmp1_checkPlaneIntersection.set(point);
        tmp2_checkPlaneIntersection.set(curNormal).scl(-1f);
        tmp1_checkPlaneIntersection.add(tmp2_checkPlaneIntersection);

        ball.getTranslation(ballPos_checkPlaneIntersection);
        box1_checkPlaneIntersection.set(ball.boundingBox);
        box1_checkPlaneIntersection.mul(ball.body.getWorldTransform());

        int currentSmallBlackBallListSize = currentSmallBlackBallList.size();
        for (int j = 0; j < currentSmallBlackBallListSize; j++) {
            SmallBlackBall g2 = currentSmallBlackBallList.get(j);
            box2_checkPlaneIntersection.set(g2.boundingBox);
            box2_checkPlaneIntersection.mul(g2.body.getWorldTransform());
            if (!g2.isKicked()) {
                boolean ifIntersect = CollisionUtils.intersectsWith(box2_checkPlaneIntersection, box1_checkPlaneIntersection);
                if (ifIntersect) {
                    g2.getTranslation(position_checkPlaneIntersection);

                    int z = 1;
                    if (ballPos_checkPlaneIntersection.z < position_checkPlaneIntersection.z) {
                        z = 1;
                    } else {
                        z = -1;
                    }

                    // Body kick of (45, 8, plus or minus 24), pushing the black ball forward and
                    // away from the player's side.
                    tmpVector.set(45, 8, z * 24);
                    g2.kick(tmpVector);
                    MyGame.getInstance().enemyHitSoundPlay();
                }
            }
        }
        if (!ball.isHit()) {
            ball.getTranslation(ballPos_checkPlaneIntersection);
            box1_checkPlaneIntersection.set(ball.boundingBox);
            box1_checkPlaneIntersection.mul(ball.body.getWorldTransform());

            int currentCollisionObjectListSize = currentCollisionObjectList.size();
            for (int j = 0; j < currentCollisionObjectListSize; j++) {
                GameObject g2 = currentCollisionObjectList.get(j);
                box2_checkPlaneIntersection.set(g2.boundingBox);
                box2_checkPlaneIntersection.mul(g2.body.getWorldTransform());
                boolean ifIntersect = CollisionUtils.intersectsWith(box2_checkPlaneIntersection, box1_checkPlaneIntersection);

                if (ifIntersect) {
                    // A hit marks both balls, reverses at speed 2, disables steering and firing,
                    // and schedules gameOverMove after 0.5 s. While ball.isHit() returns true,
                    // this whole block is skipped.
                    if (!notDie && g2.type == GameObject.TYPE_BIG_RED_MOVING_BALL) {
                        ball.setHit(true);
                        ((BigRedMovingBall) g2).setHit(true);
                        movingDirection = MovingDirection.Backward;
                        currentSpeed = 2f;
                        mouseEnable = false;
                        fireEnabled = false;
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                gameOverMove();
                            }
                        }, 0.5f);
                        MyGame.getInstance().boomSoundPlay();
                    }
                    if (!notDie && g2.type == GameObject.TYPE_BIG_GREEN_MOVING_BALL) {
                        ball.setHit(true);
                        ((BigGreenMovingBall) g2).setHit(true);
                        movingDirection = MovingDirection.Backward;
                        currentSpeed = 2f;
                        mouseEnable = false;
                        fireEnabled = false;
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                gameOverMove();
                            }
                        }, 0.5f);
                        MyGame.getInstance().boomSoundPlay();
                    }
                    if (g2.type == GameObject.TYPE_GUN) {
                        Gun gun = (Gun) g2;
                        if (!gun.isHit()) {
                            gun.setHit(true);
                            // Each gun adds 40 bullets once; its hit flag stops repeat pickups
                            // while the ball stays inside it.
                            bulletCount += gunCount;
                            MyGame.getInstance().weponSoundPlay();
                        }
                    }
                    if (g2.type == GameObject.TYPE_START_GAME) {
                        if (!inRound) {
                            inRound = true;
                        }
                    }
                    // The finish unlocks the next level only when the current level is the highest
                    // open one. It then sets gameOver so movement stops, and starts the finish
                    // animation that leads to the level screen.
                    if (g2.type == GameObject.TYPE_END_GAME && !gameOver) {
                        int currentOpenLevelNo = MyGame.getInstance().getCurrentOpenLevelNo();
                        if (MyGame.getInstance().getCurrentLevelNumber() == currentOpenLevelNo) {
                            currentOpenLevelNo++;
                            MyGame.getInstance().setCurrentOpenLevelNo(currentOpenLevelNo);
                        }
                        MyGame.getInstance().winSoundPlay();
                        gameOver = true;
                        clearBulletList();
                        fireEnabled = false;
                        inRound = false;
                        gameFinishMove();
                    }
                    if (g2.type == GameObject.TYPE_ROTATE_LEFT_PLANE) {
                        // A rotate plane is ignored while a world rotation is running, so
                        // overlapping it for several steps starts only one turn.
                        if (!globalWorldRotation) {
                            globalWorldRotation = true;
                            globalWorldRotationDirection = -1;
                            MyGame.getInstance().uuuuuSoundPlay();
                        }

                    }
                    if (g2.type == GameObject.TYPE_ROTATE_RIGHT_PLANE) {
                        if (!globalWorldRotation) {
                            globalWorldRotation = true;
                            globalWorldRotationDirection = 1;
                            MyGame.getInstance().uuuuuSoundPlay();
                        }

                    }
                    if (g2.type == GameObject.TYPE_ROTATEING_LEFT && g2 instanceof RotatingLeft) {
                        RotatingLeft rl = (RotatingLeft) g2;
                        // Each rotating-left trigger starts a camera roll only the first time it
                        // is touched.
                        if (!rl.isHit()) {
                            rl.setHit(true);
                            globalCameraRotation = true;
                        }
                    }
                }
            }
        }
    }

    private double eps = 0.001;

    /**
     * Zeroes in place any component whose magnitude is below 0.001.
     */
    private void epsilon(Vector3 v) {
        if (Math.abs(v.x) < eps) {
            v.x = 0;
        }
        if (Math.abs(v.y) < eps) {
            v.y = 0;
        }
        if (Math.abs(v.z) < eps) {
            v.z = 0;
        }
    }

    boolean checkCollision(btCollisionObject o1, btCollisionObject o2) {
        return o1.checkCollideWith(o2);
    }

    /**
     * Casts a closest-hit ray through the collision world and returns the shared result with the
     * hit point and normal, or null when nothing was hit. The callback keeps its last hit object
     * and fraction between calls, so both are reset first.
     */
    private TestClosestRayResultCallback rayTest(Vector3 fromV, Vector3 forV) {
        callback.setCollisionObject(null);
        callback.setClosestHitFraction(1f);
        startV.set(fromV.x, fromV.y, fromV.z);
        endV.set(forV.x, forV.y, forV.z);
        callback.setRayFromWorld(startV);
        callback.setRayToWorld(endV);
        world.collisionWorld.rayTest(fromV, forV, callback);
        // if there was any hit - lets do additional stuff with the result
        boolean flag = false;
        if (callback.hasHit()) {
            btCollisionObject collisionObject = callback.getCollisionObject();
            if (collisionObject != null) {
                if (rezPoint == null) {
                    rezPoint = new Vector3();
                    callback.getHitPointWorld(rezPoint);
                }
                
                callback.getHitPointWorld(rezPoint);

                tmpVector.set(rezPoint.x, rezPoint.y, rezPoint.z);
                result.setPoint(tmpVector);

                if (rezNorm == null) {
                    rezNorm = new Vector3();
                    callback.getHitNormalWorld(rezNorm);
                }
                callback.getHitNormalWorld(rezNorm);
                tmpVector.set(rezNorm.x, rezNorm.y, rezNorm.z);
                result.setNormal(tmpVector);

                flag = true;
            }
        }
        if (flag) {
            return result;
        }
        return null;
    }

    /**
     * Removes every body from the physics world, empties all entity and per-frame lists, returns
     * bullets to the pool and drops the cached boxes; the ball and the borders are kept.
     */
    public void freeLevel() {
        if (world != null) {
            world.removeAll();
        }
        if (entities!=null) {
            entities.clear();
        }
        clearBulletList();
        if (tmpGameObjectList != null) {
            tmpGameObjectList.clear();
        }
        if (worldRotationList != null) {
            worldRotationList.clear();
        }
        if (drawList != null) {
            drawList.clear();
        }
        
        if (currentSmallBlackBallList != null) {
            currentSmallBlackBallList.clear();
        }
        if (currentCollisionObjectList != null) {
            currentCollisionObjectList.clear();
        }
        if (movingObjectList != null) {
            movingObjectList.clear();
        }

        boundingBoxMap.clear();
    }

    /**
     * Resumes after a crash. A new ball is placed 3 units ahead of the old one, at y 1 with the
     * same z, facing forward at speed 10 on an upward normal. Steering and firing are back on and
     * the ball has 4 seconds of invulnerability. gameOver is cleared, so render resumes movement.
     */
    public void continueLevel() {
                Vector3 newBallPos = new Vector3();
                ball.getTranslation(newBallPos);
                newBallPos.y = 1;
                newBallPos.x = newBallPos.x + 3;
                
                initMeBall();
                ball.setTranslation(newBallPos);
                flying = false;
                curNormal.set(0, 1, 0);
                movingDirection = MovingDirection.Forward;
                currentSpeed = 10;
                mouseEnable = true;
                fireEnabled = true;
                gameOver = false;
                notDieTime = 0;
                notDie = true;
    }
}
