/*
 * Keeps the drawing settings for a click marker: colors per button and click kind, size, growth
 * step, line thickness, animation time, and the click point with its button. The stretched getters
 * scale the stored sizes by stretchRatioMM at call time and clamp each result to at least 1, so
 * the ratio can change without touching the base values. The predicates test buttonId and
 * buttonStatus against Constants, and getClone copies all settings into a new object.
 */
package mouse;

import java.awt.Color;

import videolive.Constants;

public class MouseMotionGlobalData {

	private Color leftClickColor;
	private Color doubleClickColor;
	private Color rightClickColor;
	private Color middleClickColor;

	private int xClick;
	private int yClick;
	/**
	 * Scale factor applied by every stretched getter; 1.0 leaves sizes unchanged.
	 */
	private double stretchRatioMM;

	private int length;
	private int incRaggio;
	private int buttonId;
	private int buttonStatus;
	private int animationTime;
	private int thickness;

	public MouseMotionGlobalData() {
		initDefault();
	}

	/**
	 * Click point and button start at -1 to mark them not set.
	 */
	private void initDefault() {
		setLeftClickColor(Color.ORANGE);
		setDoubleClickColor(Color.BLUE);
		setRightClickColor(Color.GREEN);
		setMiddleClickColor(Color.RED);

		setLength(36);
		setIncRaggio(1);
		setAnimationTime(600);
		setThickness(3);

		setXClick(-1);
		setYClick(-1);

		setStretchRatioMM(1.0);

		setButtonId(-1);
		setButtonStatus(-1);
	}

	public Color getLeftClickColor() {
		return leftClickColor;
	}

	public void setLeftClickColor(Color leftClickColor) {
		this.leftClickColor = leftClickColor;
	}

	public Color getDoubleClickColor() {
		return doubleClickColor;
	}

	public void setDoubleClickColor(Color doubleClickColor) {
		this.doubleClickColor = doubleClickColor;
	}

	public Color getRightClickColor() {
		return rightClickColor;
	}

	public void setRightClickColor(Color rightClickColor) {
		this.rightClickColor = rightClickColor;
	}

	public Color getMiddleClickColor() {
		return middleClickColor;
	}

	public void setMiddleClickColor(Color middleClickColor) {
		this.middleClickColor = middleClickColor;
	}

	public int getThickness() {
		return thickness;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	public int getXClick() {
		return xClick;
	}

	public void setXClick(int xClick) {
		this.xClick = xClick;
	}

	public int getYClick() {
		return yClick;
	}

	public void setYClick(int yClick) {
		this.yClick = yClick;
	}

	public double getStretchRatioMM() {
		return stretchRatioMM;
	}

	public void setStretchRatioMM(double stretchRatio) {
		this.stretchRatioMM = stretchRatio;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getIncRaggio() {
		return incRaggio;
	}

	public void setIncRaggio(int incRaggio) {
		this.incRaggio = incRaggio;
	}

	public int getButtonId() {
		return buttonId;
	}

	public void setButtonId(int buttonId) {
		this.buttonId = buttonId;
	}

	public int getButtonStatus() {
		return buttonStatus;
	}

	public void setButtonStatus(int buttonStatus) {
		this.buttonStatus = buttonStatus;
	}

	public int getAnimationTime() {
		return animationTime;
	}

	public void setAnimationTime(int animationTime) {
		this.animationTime = animationTime;
	}

	public int getStretchedX() {
		// (getLength() - 2) / 2 is integer division done before the ratio: length 36 gives 17, and
		// ratio 1.5 turns that into 25.5, floored to 25, so a click at x=100 puts the box origin
		// at 75. An odd length such as 37 also gives 17.
		int ret = getXClick() - (int) Math.floor((getLength() - 2) / 2 * getStretchRatioMM());
		// A result at or below zero becomes 1, keeping the origin positive for clicks near the
		// left edge.
		return ret <= 0 ? 1 : ret;
	}

	public int getStretchedY() {
		// Same offset as getStretchedX, clamped to 1 near the top edge.
		int ret = getYClick() - (int) Math.floor((getLength() - 2) / 2 * getStretchRatioMM());
		return ret <= 0 ? 1 : ret;
	}

	public int getStretchedLength() {
		// For example, 36 * 1.5 = 54; a ratio small enough to floor the result to 0 still yields
		// 1.
		int ret = (int) Math.floor(getLength() * getStretchRatioMM());
		return ret <= 0 ? 1 : ret;
	}

	public int getStretchedIncRaggio() {
		int ret = (int) Math.floor(getIncRaggio() * getStretchRatioMM());
		return ret <= 0 ? 1 : ret;
	}

	public float getStretchedThickness() {
		// Kept as a float and not floored, so fractional widths survive (3 * 0.5 = 1.5); only zero
		// or negative results are raised to 1.
		float ret = getThickness() * (float) getStretchRatioMM();
		return ret <= 0 ? 1 : ret;
	}

	/**
	 * Each predicate checks a single field, and a double-click has its own status, so it does not
	 * count as a down click.
	 */
	public boolean isDownClick() {
		if (this.buttonStatus == Constants.MOUSE_BUTTONSTATUS_DOWN)
			return true;
		return false;
	}

	public boolean isDoubleClick() {
		if (this.buttonStatus == Constants.MOUSE_BUTTONSTATUS_DOUBLECLICK)
			return true;
		return false;
	}

	public boolean isLeftButton() {
		if (this.buttonId == Constants.MOUSE_BUTTONID_LEFT)
			return true;
		return false;
	}

	public boolean isRightButton() {
		if (this.buttonId == Constants.MOUSE_BUTTONID_RIGHT)
			return true;
		return false;
	}

	public boolean isMiddleButton() {
		if (this.buttonId == Constants.MOUSE_BUTTONID_MIDDLE)
			return true;
		return false;
	}

	/**
	 * Built through the constructor, so defaults are set first and then all thirteen fields are
	 * overwritten. The Color objects are shared, and java.awt.Color instances cannot be changed.
	 */
	public MouseMotionGlobalData getClone() {
		MouseMotionGlobalData mmgd = new MouseMotionGlobalData();

		mmgd.setAnimationTime(this.getAnimationTime());
		mmgd.setButtonId(this.getButtonId());
		mmgd.setButtonStatus(this.getButtonStatus());
		mmgd.setDoubleClickColor(this.getDoubleClickColor());
		mmgd.setXClick(this.getXClick());
		mmgd.setYClick(this.getYClick());
		mmgd.setIncRaggio(this.getIncRaggio());
		mmgd.setLeftClickColor(this.getLeftClickColor());
		mmgd.setLength(this.getLength());
		mmgd.setMiddleClickColor(this.getMiddleClickColor());
		mmgd.setRightClickColor(this.getRightClickColor());
		mmgd.setStretchRatioMM(this.getStretchRatioMM());
		mmgd.setThickness(this.getThickness());

		return mmgd;
	}

}
