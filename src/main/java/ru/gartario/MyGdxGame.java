/*
 * Runs a libGDX scene with Box2D physics. create builds an 800x600 camera and a fit viewport, a
 * background sprite, a static floor and right wall, and fifteen falling boxes kept in bodyList.
 * resize refits the viewport. Each render steps physics by the frame time, draws the background,
 * then outlines all bodies with the debug renderer. dispose frees the native resources.
 */
package ru.gartario;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;
import java.util.List;

public class MyGdxGame extends ApplicationAdapter {
	SpriteBatch batch;
	Texture img;

	Sprite sprite;

	Image img1;

private ShapeRenderer shapeRenderer;
	Viewport viewport;

	Body body;

	OrthographicCamera camera;

	Box2DDebugRenderer debugRenderer;


	// Создаем физический мир и создаем дебаг для просмотра.
	World world;

	List<Body> bodyList = new ArrayList<Body>();

	
	@Override
	public void create () {


		camera = new OrthographicCamera(800, 600);
		// Centring at (400,300) puts world point (0,0) at the bottom-left corner of the 800x600
		// view.
		camera.position.set(800/2, 600/2,0);

		viewport = new FitViewport(800,600,camera);
		// Так наш айфон будет думать, что он имеет разрешение 800х600

		// Физическое поле
		debugRenderer = new Box2DDebugRenderer();

		shapeRenderer = new ShapeRenderer();

		batch = new SpriteBatch();
		img = new Texture("bg1.png");

		sprite = new Sprite(img);


		// Физическое поле
		world = new World(new Vector2(0,-10),true);

	BodyDef groundBodyDef = new BodyDef();
		groundBodyDef.type = BodyDef.BodyType.StaticBody;
		groundBodyDef.position.set(0,0);
		Body groundBody = world.createBody(groundBodyDef);

		PolygonShape groundBox = new PolygonShape();
		// setAsBox takes half-sizes, so with an 800 px window the floor runs from x -800 to 800
		// and y -25 to 25 around the origin.
		groundBox.setAsBox(Gdx.graphics.getWidth(), 25);
		FixtureDef groundFixtureDef = new FixtureDef();
		groundFixtureDef.shape = groundBox;
		groundFixtureDef.density = 1f;
		groundFixtureDef.friction = 1f;
		groundBody.createFixture(groundFixtureDef);
		// The fixture keeps its own copy of the shape, so the shape can be freed at once.
		groundBox.dispose();

		BodyDef groundBodyDef1 = new BodyDef();
		groundBodyDef1.type = BodyDef.BodyType.StaticBody;
		// The wall's centre sits 50 units left of the window's right edge, and it is 50 wide and
		// twice the window height tall.
		groundBodyDef1.position.set(Gdx.graphics.getWidth() - 50,0);


		Body groundBody1 = world.createBody(groundBodyDef1);

		PolygonShape groundBox1 = new PolygonShape();
		groundBox1.setAsBox(25, Gdx.graphics.getHeight());
		FixtureDef groundFixtureDef1 = new FixtureDef();
		groundFixtureDef1.shape = groundBox1;
		groundFixtureDef1.density = 1f;
		groundFixtureDef1.friction = 1f;
		groundBody1.createFixture(groundFixtureDef1);
		groundBox1.dispose();


		for(int x=0; x<15;x++){
			BodyDef groundBodyDef2 = new BodyDef();
			groundBodyDef2.type = BodyDef.BodyType.DynamicBody;
			// Boxes are staggered up and to the right: x=0 is placed at (200,200) and x=14 at
			// (760,1040), so they fall and pile up at different times.
			groundBodyDef2.position.set(x*40+200, x*60+200);

			// The body field ends up holding only the last box created.
			body = world.createBody(groundBodyDef2);

			PolygonShape groundBox2 = new PolygonShape();
			groundBox2.setAsBox(25,25);
			FixtureDef groundFixtureDef2 = new FixtureDef();
			groundFixtureDef2.shape = groundBox2;
			groundFixtureDef2.density = 1f;
			body.createFixture(groundFixtureDef2);

			bodyList.add(body);
			groundBox2.dispose();
		}




	}


	@Override
	public void resize(int width, int height) {
		// The viewport rescales the 800x600 area to the new window, keeping its aspect ratio.
		viewport.update(width,height); // Так как мы делаем адоптив (настраиваем окружение под разные размеры экрана), то нужно эту процедуру выполнить.
		camera.update();


	}

	@Override
	public void render () {
		// Физика
		world.step(Gdx.graphics.getDeltaTime(), 4,4);

		sprite.setPosition(0,0);
		// The sprite is sized in window pixels, but it is drawn through the 800x600 camera.
		sprite.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		batch.setProjectionMatrix(camera.combined);


		camera.update();
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


		batch.begin();
		sprite.draw(batch);
		batch.end();


		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		int i = 0;
		for (Body body: bodyList){
			i++;
			// Later checks override earlier ones: i=6 ends green, i=10 and i=30 end red.
			if (i%2 == 0) shapeRenderer.setColor(Color.YELLOW);

			if (i%3 == 0) shapeRenderer.setColor(Color.GREEN);

			if (i%5 == 0) shapeRenderer.setColor(Color.RED);
		}

		shapeRenderer.end();


		// это тоже дебаг
		debugRenderer.render(world, camera.combined);



	}
	
	@Override
	public void dispose () {
		// The sprite shares img, so it must not be drawn after this.
		img.dispose();
		world.dispose();
		batch.dispose();
		shapeRenderer.dispose();
		debugRenderer.dispose();

	}
}
