/*
 * Holds a point's integer coordinates, a weight and an index, plus its SpawnPicker owner.
 */
package app.game;

public final class PathNode {
	public int x, y;
	public float weight;
	int index;
	private SpawnPicker owner;

	public PathNode(SpawnPicker owner){ this.owner = owner; }
}
