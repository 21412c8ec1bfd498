/*
 * Builds most game objects from G3DJ model files. A create method loads a Model through getModel,
 * takes its own ModelInstance copy and bounding box, builds a Bullet collision shape (none for the
 * border), and passes them to the object's constructor with mass 0. Models, template instances and
 * bounding boxes are cached in the maps below, so each file is loaded, restyled and measured once,
 * while each object still gets its own instance and box. Collision shapes are built anew for each
 * object. createByName maps fixed names to these methods and treats any other name as a ground
 * model file.
 */
package kz.gartario.object;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.graphics.g3d.model.MeshPart;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.graphics.g3d.utils.MeshBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btBvhTriangleMeshShape;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;
import com.badlogic.gdx.physics.bullet.collision.btSphereShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class GameObjectFactory {
	/**
	 * Keyed by asset path. A model is stored only after its materials have been rewritten, so
	 * later lookups skip both the load and the edits.
	 */
	private final Map<String, Model> models = new HashMap<String, Model>();
	private final Map<String, btCollisionShape> shapes = new HashMap<String, btCollisionShape>();
	/**
	 * One template instance per model, placed at the origin; callers only ever receive copies of
	 * it.
	 */
	private final Map<Model, ModelInstance> modelInstances = new HashMap<Model, ModelInstance>();
	/**
	 * Bounds are computed once per model and handed out only as copies, so callers that rescale
	 * their box (createGun and the big balls) leave the cached bounds intact.
	 */
	private final Map<Model, BoundingBox> boundingBoxes = new HashMap<Model, BoundingBox>();
	
	private Random rnd = new Random();
	/**
	 * Incremented before each use in createSmallBlackBall to rotate among three model variants.
	 */
	private int counter = 0;
	
	private final G3dModelLoader g3dModelLoader = new G3dModelLoader(new JsonReader());
	/**
	 * Returns the cached model for an internal asset path. Otherwise it loads the JSON model,
	 * restyles materials whose ids match the cases below, caches it, and returns it.
	 */
	private Model getModel(String name) {
		Model model = models.get(name);
		if (model != null) {
			return model;
		}
		
		model = g3dModelLoader.loadModel(Gdx.files.internal(name));
		Iterator<Material> it = model.materials.iterator();
		while (it.hasNext()) {
			Material material = it.next();
			// Ids in this group lose every loaded attribute to clear(), leaving only the diffuse
			// colour set on the next line.
			if (material.id.equals("mat-001")) {
				material.clear();
				material.set(new ColorAttribute(ColorAttribute.Diffuse, new Color(0.016f, 0.2f, 0.8f, 1f)));
				new ColorAttribute(ColorAttribute.Specular, new Color(0, 0, 0, 1f));
				new ColorAttribute(ColorAttribute.Ambient, new Color(1f, 1f, 1f, 1f));
				new ColorAttribute(ColorAttribute.Emissive, new Color(0, 0, 0, 1f));
			}
			
			if (material.id.equals("mat-002")) {
				material.clear();
				material.set(new ColorAttribute(ColorAttribute.Diffuse, new Color(0.016f, 0.257f, 0.8f, 1f)));
				new ColorAttribute(ColorAttribute.Specular, new Color(0, 0, 0, 1f));
				new ColorAttribute(ColorAttribute.Ambient, new Color(1f, 1f, 1f, 1f));
				new ColorAttribute(ColorAttribute.Emissive, new Color(0, 0, 0, 1f));
			}

			if (material.id.equals("mat-003")) {
				material.clear();
				material.set(new ColorAttribute(ColorAttribute.Diffuse, new Color(0.252f, 0.067f, 0.8f, 1f)));
				new ColorAttribute(ColorAttribute.Specular, new Color(0, 0, 0, 1f));
				new ColorAttribute(ColorAttribute.Ambient, new Color(1f, 1f, 1f, 1f));
				new ColorAttribute(ColorAttribute.Emissive, new Color(0, 0, 0, 1f));
			}

			if (material.id.equals("mat-s-001")) {
				material.clear();
				material.set(new ColorAttribute(ColorAttribute.Diffuse, new Color(0.497f, 0.316f, 0f, 1f)));
				new ColorAttribute(ColorAttribute.Specular, new Color(0, 0, 0, 1f));
				new ColorAttribute(ColorAttribute.Ambient, new Color(1f, 1f, 1f, 1f));
				new ColorAttribute(ColorAttribute.Emissive, new Color(0, 0, 0, 1f));
			}

			if (material.id.equals("mat-s-002")) {
				material.clear();
				material.set(new ColorAttribute(ColorAttribute.Diffuse, new Color(0.615f, 0.389f, 0f, 1f)));
				new ColorAttribute(ColorAttribute.Specular, new Color(0, 0, 0, 1f));
				new ColorAttribute(ColorAttribute.Ambient, new Color(1f, 1f, 1f, 1f));
				new ColorAttribute(ColorAttribute.Emissive, new Color(0, 0, 0, 1f));
			}

			// The mat-a ids keep their loaded attributes and get their diffuse colour overwritten.
			// The blending attribute below makes them half transparent (opacity 0.5) and draws
			// them with depth testing off.
			if (material.id.equals("mat-a-001")) {
				material.set(new ColorAttribute(ColorAttribute.Diffuse, new Color(0.016f, 0.2f, 0.8f, 1f)));
				new ColorAttribute(ColorAttribute.Specular, new Color(0, 0, 0, 1f));
				new ColorAttribute(ColorAttribute.Ambient, new Color(1f, 1f, 1f, 1f));
				new ColorAttribute(ColorAttribute.Emissive, new Color(0, 0, 0, 1f));
				material.set(new BlendingAttribute(0.5f), new DepthTestAttribute(false));
			}

			if (material.id.equals("mat-a-002")) {
				material.set(new ColorAttribute(ColorAttribute.Diffuse, new Color(0.016f, 0.257f, 0.8f, 1f)));
				new ColorAttribute(ColorAttribute.Specular, new Color(0, 0, 0, 1f));
				new ColorAttribute(ColorAttribute.Ambient, new Color(1f, 1f, 1f, 1f));
				new ColorAttribute(ColorAttribute.Emissive, new Color(0, 0, 0, 1f));
				material.set(new BlendingAttribute(0.5f), new DepthTestAttribute(false));
			}
			
			if (material.id.equals("mat-ball-red")) {
				float shininess = 8f;
				FloatAttribute shininessAttribute = FloatAttribute.createShininess(shininess);
				new ColorAttribute(ColorAttribute.Specular, new Color(0.4f, 0.4f, 0.4f, 1f));
				new ColorAttribute(ColorAttribute.Ambient, new Color(1f, 1f, 1f, 1f));
				new ColorAttribute(ColorAttribute.Emissive, new Color(0, 0, 0, 1f));
			}

			if (material.id.equals("mat-ball-yellow")) {
				float shininess = 8f;
				FloatAttribute shininessAttribute = FloatAttribute.createShininess(shininess);
				new ColorAttribute(ColorAttribute.Specular, new Color(0.4f, 0.4f, 0.4f, 1f));
				new ColorAttribute(ColorAttribute.Ambient, new Color(1f, 1f, 1f, 1f));
				new ColorAttribute(ColorAttribute.Emissive, new Color(0, 0, 0, 1f));
			}

			if (material.id.equals("mat-ball-green")) {
				float shininess = 8f;
				FloatAttribute shininessAttribute = FloatAttribute.createShininess(shininess);
				new ColorAttribute(ColorAttribute.Specular, new Color(0.4f, 0.4f, 0.4f, 1f));
				new ColorAttribute(ColorAttribute.Ambient, new Color(1f, 1f, 1f, 1f));
				new ColorAttribute(ColorAttribute.Emissive, new Color(0, 0, 0, 1f));
			}
			
			// Opacity 0 with depth testing off lets these surfaces draw fully transparent. Their
			// meshes stay in the model, so they still count toward bounds and triangle-mesh
			// shapes.
			if (material.id.equals("mat-invisible")) {
				material.set(new BlendingAttribute(0), new DepthTestAttribute(false));
			}
		}
		
		// Stored under the path exactly as given, so two spellings of the same file are loaded and
		// cached separately.
		models.put(name, model);
		return model;
	}
	
	private ModelInstance getModelInstance(Model model) {
		ModelInstance modelInstance = modelInstances.get(model);
		if (modelInstance != null) {
			return modelInstance.copy();
		}
		
		// copy() gives each caller its own transform, so moving one object does not move another
		// built from the same model.
		modelInstance = new ModelInstance(model, new Matrix4().setTranslation(Vector3.Zero));
		modelInstances.put(model, modelInstance);
		return modelInstance.copy();
	}
	
	private BoundingBox getBoundingBox(Model model) {
		BoundingBox boundingBox = boundingBoxes.get(model);
		if (boundingBox != null) {
			return new BoundingBox(boundingBox);
		}
		
		boundingBox = new BoundingBox();
		// Computed from the model's nodes. Both paths return a fresh BoundingBox, so edits by the
		// caller never reach the map.
		model.calculateBoundingBox(boundingBox);
		boundingBoxes.put(model, boundingBox);
		return new BoundingBox(boundingBox);
	}
	
	private btCollisionShape getShape(String name) {
		// Yields null for any name with no stored shape.
		return shapes.get(name); 
	}
	
	/**
	 * Exact, case-sensitive match on the listed names. Any other string is taken as a ground model
	 * name; for example, "level1" loads data/models/level1.g3dj.
	 */
	public GameObject createByName(String name) {
		if (name.equals("smallBlackBall")) {
			return createSmallBlackBall();
		} else if (name.equals("bigRedMovingBall")) {
			return createBigRedMovingBall();
		} else if (name.equals("bigGreenMovingBall")) {
			return createBigGreenMovingBall();
		} else if (name.equals("endGamePlane")) {
			return createEndGamePlane();
		} else if (name.equals("startGamePlane")) {
			return createStartGamePlane();
		} else if (name.equals("rotate_left_plane")) {
			return createRotateLeftPlane();
		} else if (name.equals("rotate_right_plane")) {
			return createRotateRightPlane();
		} else if (name.equals("rotating_left")) {
			return createRotatingLeft();
		} else if (name.equals("gun")) {
			return createGun();
		} else if (name.equals("moving_block1")) {
			return createMovingBlock1();
		} else if (name.equals("moving_block2")) {
			return createMovingBlock2();
		}
		return createGroundByName(name);
	}
	
	public SmallBlackBall createSmallBlackBall() {
		Model model;
		// Pre-increment makes the first call give 1 (bad_ball1), then 2 (bad_ball2), then 0
		// (bad_ball), repeating. The default branch is reached only after counter overflows to
		// negative values, where % returns -1 or -2.
		switch(++counter % 3) {
			case 0: {
				model = getModel("data/models/bad_ball.g3dj");
				break;
			}
			case 1: {
				model = getModel("data/models/bad_ball1.g3dj");
				break;
			}
			case 2: {
				model = getModel("data/models/bad_ball2.g3dj");
				break;
			}
			default: {
				model = getModel("data/models/bad_ball.g3dj");
			}
		}
		ModelInstance modelInstance = getModelInstance(model);
		BoundingBox boundingBox = getBoundingBox(model);
		Vector3 v = new Vector3();

		// The sphere radius is the box's full y extent; for example, a model 0.5 units tall gets
		// radius 0.5.
		boundingBox.getDimensions(v);
		btSphereShape shape = new btSphereShape(v.y);
		return new SmallBlackBall(modelInstance, boundingBox, 0, shape);
	}

	public Gun createGun() {
		Model model = getModel("data/models/gun.g3dj");
		ModelInstance modelInstance = getModelInstance(model);
		BoundingBox boundingBox = getBoundingBox(model);

		// Scaling both corners about the origin shrinks the box to 70%. For a box from -1 to 1 on
		// x, the width becomes 1.4 and the radius below about 0.93. Only the box and the shape
		// shrink; the instance is not rescaled here.
		Vector3 min = boundingBox.getMin(new Vector3()).scl(0.7f);
		Vector3 max = boundingBox.getMax(new Vector3()).scl(0.7f);
		boundingBox.set(min, max);

		btSphereShape shape = new btSphereShape(boundingBox.getDimensions(new Vector3()).x / 1.5f);
		return new Gun(modelInstance, boundingBox, 0, shape);
	}

	public MovingBlock1 createMovingBlock1() {
		Model model = getModel("data/models/moving_block1.g3dj");
		ModelInstance modelInstance = getModelInstance(model);
		BoundingBox boundingBox = getBoundingBox(model);

		// Takes every mesh part of the model as triangles. The shape is not cached, so each block
		// owns its own.
		btBvhTriangleMeshShape shape = new btBvhTriangleMeshShape(model.meshParts);
		return new MovingBlock1(modelInstance, boundingBox, 0, shape);
	}

	public MovingBlock2 createMovingBlock2() {
		Model model = getModel("data/models/moving_block2.g3dj");
		ModelInstance modelInstance = getModelInstance(model);
		BoundingBox boundingBox = getBoundingBox(model);

		btBvhTriangleMeshShape shape = new btBvhTriangleMeshShape(model.meshParts);
		return new MovingBlock2(modelInstance, boundingBox, 0, shape);
	}



	public BigRedMovingBall createBigRedMovingBall() {
		Model model = getModel("data/models/big_red_ball.g3dj");
		ModelInstance modelInstance = getModelInstance(model);
		BoundingBox boundingBox = getBoundingBox(model);

		//change size
		Vector3 min = boundingBox.getMin(new Vector3()).scl(0.7f);
		Vector3 max = boundingBox.getMax(new Vector3()).scl(0.7f);
		boundingBox.set(min, max);

		// The same 70% shrink as createGun applies, so the radius is the shrunk width divided by
		// 1.5.
		btSphereShape shape = new btSphereShape(boundingBox.getDimensions(new Vector3()).x / 1.5f);
		return new BigRedMovingBall(modelInstance, boundingBox, 0, shape);
	}

	public BigGreenMovingBall createBigGreenMovingBall() {
		Model model = getModel("data/models/big_green_ball.g3dj");
		ModelInstance modelInstance = getModelInstance(model);
		BoundingBox boundingBox = getBoundingBox(model);

		//change size
		Vector3 min = boundingBox.getMin(new Vector3()).scl(0.7f);
		Vector3 max = boundingBox.getMax(new Vector3()).scl(0.7f);
		boundingBox.set(min, max);

		btSphereShape shape = new btSphereShape(boundingBox.getDimensions(new Vector3()).x / 1.5f);
		return new BigGreenMovingBall(modelInstance, boundingBox, 0, shape);
	}

	public MeBall createMeBall() {
		Model model = getModel("data/models/me.g3dj");
		ModelInstance modelInstance = getModelInstance(model);
		BoundingBox boundingBox = getBoundingBox(model);

		// No shrink here: the radius is the model's full x width over 1.5, so a width of 1.5 gives
		// radius 1.
		btSphereShape shape = new btSphereShape(boundingBox.getDimensions(new Vector3()).x / 1.5f);
		return new MeBall(modelInstance, boundingBox, 0, shape);
	}

	public EndGamePlane createEndGamePlane() {
		Model model = getModel("data/models/end_game.g3dj");
		ModelInstance modelInstance = getModelInstance(model);
		BoundingBox boundingBox = getBoundingBox(model);

		btBvhTriangleMeshShape shape = new btBvhTriangleMeshShape(model.meshParts);
		return new EndGamePlane(modelInstance, boundingBox, 0, shape);
	}

	public StartGamePlane createStartGamePlane() {
		Model model = getModel("data/models/start_game.g3dj");
		ModelInstance modelInstance = getModelInstance(model);
		BoundingBox boundingBox = getBoundingBox(model);

		btBvhTriangleMeshShape shape = new btBvhTriangleMeshShape(model.meshParts);
		return new StartGamePlane(modelInstance, boundingBox, 0, shape);
	}

	public RotatingLeft createRotatingLeft() {
		Model model = getModel("data/models/rotating_left.g3dj");
		ModelInstance modelInstance = getModelInstance(model);
		BoundingBox boundingBox = getBoundingBox(model);

		btBvhTriangleMeshShape shape = new btBvhTriangleMeshShape(model.meshParts);
		return new RotatingLeft(modelInstance, boundingBox, 0, shape);
	}

	public RotateLeftPlane createRotateLeftPlane() {
		Model model = getModel("data/models/rotate_left_plane.g3dj");
		ModelInstance modelInstance = getModelInstance(model);
		BoundingBox boundingBox = getBoundingBox(model);

		btBvhTriangleMeshShape shape = new btBvhTriangleMeshShape(model.meshParts);
		return new RotateLeftPlane(modelInstance, boundingBox, 0, shape);
	}

	public RotateRightPlane createRotateRightPlane() {
		Model model = getModel("data/models/rotate_right_plane.g3dj");
		ModelInstance modelInstance = getModelInstance(model);
		BoundingBox boundingBox = getBoundingBox(model);

		btBvhTriangleMeshShape shape = new btBvhTriangleMeshShape(model.meshParts);
		return new RotateRightPlane(modelInstance, boundingBox, 0, shape);
	}

	public Ground createGroundByName(String name) {
		// Every name that createByName does not list lands here, so the name must match a .g3dj
		// file under data/models.
		Model model = getModel("data/models/" + name + ".g3dj");
		ModelInstance modelInstance = getModelInstance(model);
		BoundingBox boundingBox = getBoundingBox(model);
		// collect mesh parts of child nodes named "ground" for the collision shape
		Array<MeshPart> meshParts = new Array<MeshPart>();
		// Only direct children of top-level nodes are checked. Top-level nodes and deeper
		// descendants are skipped, and the id test is a case-insensitive substring match, so
		// "Ground_01" and "underground" both count.
		Iterator<Node> it = model.nodes.iterator();
		while (it.hasNext()) {
			Node node = it.next();
			for (Node n : node.getChildren()) {
				if (n.id.toLowerCase().contains("ground")) {
					Iterator<NodePart> subIt = n.parts.iterator();
					while (subIt.hasNext()) {
						NodePart p = subIt.next();
						meshParts.add(p.meshPart);
					}
				}
			}

		}

		btBvhTriangleMeshShape shape;
		// With no matching child, the whole model becomes the collision mesh.
		if (meshParts.size == 0) {
			shape = new btBvhTriangleMeshShape(model.meshParts);
		} else {
			shape = new btBvhTriangleMeshShape(meshParts);
		}
		// The name is passed through as given, so getName returns the requested string rather than
		// the file path.
		return new Ground(name, modelInstance, boundingBox, 0, shape);
	}
	
	public RedStar createRedStar() {
		Model model = getModel("data/models/red_star.g3dj");
		ModelInstance modelInstance = getModelInstance(model);
		BoundingBox boundingBox = getBoundingBox(model);
		
		btBvhTriangleMeshShape shape = new btBvhTriangleMeshShape(model.meshParts);
		return new RedStar(modelInstance, boundingBox, 0, shape);
	}
	
	public Bullet createBullet() {
		Model model = getModel("data/models/bullet.g3dj");
		ModelInstance modelInstance = getModelInstance(model);
		BoundingBox boundingBox = getBoundingBox(model);
		
		btBvhTriangleMeshShape shape = new btBvhTriangleMeshShape(model.meshParts);
		return new Bullet(modelInstance, boundingBox, 0, shape, Vector3.Zero, 0);
	}

	public Border createBorder() {
		// Builds the model in code rather than from a file: two thin bars 40 units long on x share
		// one red material. The border gets a null collision shape.
		ModelBuilder mb = new ModelBuilder();
		Material mat = new Material(new ColorAttribute(ColorAttribute.Diffuse, Color.RED));

		MeshBuilder  mbuilder = new MeshBuilder();
		mbuilder.begin(VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal, GL20.GL_TRIANGLES);
		// box() centres the mesh on the origin, so this bar spans x from -20 to 20.
		mbuilder.box(40,0.03f,0.03f);
		Mesh m1 = mbuilder.end();

		mbuilder.begin(VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal, GL20.GL_TRIANGLES);
		mbuilder.box(40,0.03f,0.03f);
		Mesh m2 = mbuilder.end();

		mb.begin();

		mb.part("cylinder1", m1, GL20.GL_TRIANGLES, mat);
		// transform rewrites the second mesh's vertices, moving that bar to x 20..60, so the two
		// bars meet end to end at x = 20.
		mb.part("cylinder2", m2, GL20.GL_TRIANGLES, mat).mesh.transform(new Matrix4().translate(40f, 0f, 0f));

		Model model = mb.end();
		// This model does not pass through the models map, but getBoundingBox still stores an
		// entry keyed by it, one per call.
		ModelInstance modelInstance = new ModelInstance(model);
		BoundingBox boundingBox = getBoundingBox(model);
		return new Border(modelInstance, boundingBox, 0, null);
	}
}
