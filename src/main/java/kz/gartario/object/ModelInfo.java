/*
 * Mutable holder pairing a name with one of three bound-type codes. The no-arg constructor leaves
 * the name null and the code 0, which equals BoundType_BvhTriangleMeshShape.
 */
package kz.gartario.object;

public class ModelInfo {
	public static final int BoundType_BvhTriangleMeshShape = 0;
	public static final int BoundType_BoxShape = 1;
	public static final int BoundType_SphereShape = 2; 
	
	private String name;
	private int boundType;
	
	public ModelInfo() {
	}
	
	public ModelInfo(String name, int boundType) {
		this.name = name;
		this.boundType = boundType;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getBoundType() {
		return boundType;
	}
	
	public void setBoundType(int boundType) {
		this.boundType = boundType;
	}
}
