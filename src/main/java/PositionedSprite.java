/**
 * An Entity that keeps its own x and y, reports kind 0, and shifts its position by the move deltas
 * without bounds checks.
 */
public final class PositionedSprite extends Entity {
	private int posX;
	private int posY;

	public byte getKind() {
		return 0;
	}

	public int getX() {
		return this.posX;
	}

	public int getY() {
		return this.posY;
	}

	public void move(int dx, int dy) {
		this.posX += dx;
		this.posY += dy;
	}

	public PositionedSprite(Level level, int posX, int posY) {
		super(level);
		this.posX = posX;
		this.posY = posY;
	}

}
