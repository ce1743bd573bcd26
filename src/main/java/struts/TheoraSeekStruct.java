/*
 * Holds one Theora panel's state at seekTime: its rectangle (x, y, w, h), direction, caption size,
 * frame colour and thickness, shadow thickness, title and screenRef flag. Every field is set and
 * read through plain accessors with no checks. The title starts as an empty string, so it is null
 * only if a caller sets it so. Numeric fields start at zero and screenRef at false until set.
 */
package struts;

/*
 * posizione, visibilita' e decorazione di un pannello theora al tempo seekTime, per il seek
 */
public class TheoraSeekStruct {

	private int x;
	private int y;
	private int w;
	private int h;
	private int direction;
	private int captionSize;
	private int frameColor;
	private int frameThickness;
	private int shadowThickness;
	private String title = "";
	private long seekTime;
	private boolean screenRef;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getCaptionSize() {
		return captionSize;
	}

	public void setCaptionSize(int captionSize) {
		this.captionSize = captionSize;
	}

	public int getFrameColor() {
		return frameColor;
	}

	public void setFrameColor(int frameColor) {
		this.frameColor = frameColor;
	}

	public int getFrameThickness() {
		return frameThickness;
	}

	public void setFrameThickness(int frameThickness) {
		this.frameThickness = frameThickness;
	}

	public int getShadowThickness() {
		return shadowThickness;
	}

	public void setShadowThickness(int shadowThickness) {
		this.shadowThickness = shadowThickness;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getSeekTime() {
		return seekTime;
	}

	public void setSeekTime(long seekTime) {
		this.seekTime = seekTime;
	}

	/**
	 * getLastX and getLastY return the same x and y fields as getX and getY; no earlier position
	 * is kept separately.
	 */
	public int getLastX() {
		return x;
	}

	public int getLastY() {
		return y;
	}

	public boolean isScreenRef() {
		return screenRef;
	}

	public void setScreenRef(boolean screenRef) {
		this.screenRef = screenRef;
	}
}
