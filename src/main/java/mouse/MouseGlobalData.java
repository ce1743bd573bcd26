/*
 * Holds one mouse update (position, button event, flag word and cursor image) and packs whichever
 * parts are set into one byte record. Every field starts as -1, or null for the image, meaning not
 * set. The setters can fill fields in any order, and toBinaryForm reads them only when called,
 * adding a section and its flag bit for each complete group.
 */
package mouse;

import selsalia.PacketUtil;

import videolive.Constants;

public class MouseGlobalData {
	private int x;
	private int y;
	private int buttonId;
	private int buttonStatus;
	private int flags;
	private int cursorWidth;
	private int cursorHeight;
	private int hotspotX;
	private int hotspotY;
	/**
	 * Cursor image bytes. The setter keeps the caller's array rather than a copy, so edits to it
	 * before toBinaryForm show up in the output.
	 */
	private byte[] mouseData;
	private long waitTime;

	/**
	 * Every value starts at -1, the not-set marker that toBinaryForm checks, so a real value of -1
	 * can never be sent.
	 */
	public MouseGlobalData() {
		x = -1;
		y = -1;
		buttonId = -1;
		buttonStatus = -1;
		flags = -1;
		cursorWidth = -1;
		cursorHeight = -1;
		hotspotX = -1;
		hotspotY = -1;
		mouseData = null;
		waitTime = -1;
	}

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

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getCursorWidth() {
		return cursorWidth;
	}

	public void setCursorWidth(int cursorWidth) {
		this.cursorWidth = cursorWidth;
	}

	public int getCursorHeight() {
		return cursorHeight;
	}

	public void setCursorHeight(int cursorHeight) {
		this.cursorHeight = cursorHeight;
	}

	public int getHotspotX() {
		return hotspotX;
	}

	public void setHotspotX(int hotspotX) {
		this.hotspotX = hotspotX;
	}

	public int getHotspotY() {
		return hotspotY;
	}

	public void setHotspotY(int hotspotY) {
		this.hotspotY = hotspotY;
	}

	public byte[] getMouseData() {
		return mouseData;
	}

	public void setMouseData(byte[] mouseData) {
		this.mouseData = mouseData;
	}

	public long getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}

	/**
	 * Layout is type byte 8, a flag byte, then the position, buttons, flags and cursor sections in
	 * that fixed order, each present only when its group is complete. For example, x=100 and y=50
	 * with nothing else gives 2 + 4 = 6 bytes.
	 */
	public byte[] toBinaryForm() {
		int binaryFlags = 0;
		byte[] mousePosition = new byte[0];
		byte[] mouseButtons = new byte[0];
		byte[] mouseFlags = new byte[0];
		byte[] mouseCursor = new byte[0];

		// position
		if (getX() != -1 && getY() != -1) {
			binaryFlags |= Constants.MOUSEINFO_POSITION;

			byte[] xPosition = PacketUtil.intToTwoBytes_BE(getX());
			byte[] yPosition = PacketUtil.intToTwoBytes_BE(getY());
			mousePosition = new byte[4];
			System.arraycopy(xPosition, 0, mousePosition, 0, 2);
			System.arraycopy(yPosition, 0, mousePosition, 2, 2);
		}

		// button
		if (getButtonId() != -1 && getButtonStatus() != -1) {
			binaryFlags |= Constants.MOUSEINFO_BUTTONS;

			mouseButtons = new byte[2];
			// Only the low byte of the id and of the status is kept, so values above 255 wrap.
			mouseButtons[0] = (byte) (getButtonId() & 0xFF);
			mouseButtons[1] = (byte) (getButtonStatus() & 0xFF);
		}

		// flags
		if (getFlags() != -1) {
			binaryFlags |= Constants.MOUSEINFO_FLAGS;
			mouseFlags = PacketUtil.intToFourBytes_BE(getFlags());
		}

		// cursorData
		if (getCursorWidth() != -1 && getCursorHeight() != -1 && getHotspotX() != -1 && getHotspotY() != -1
				&& getMouseData() != null) {
			// All five cursor values are required. The section is a 12-byte header (width, height,
			// hotspot x and hotspot y as two bytes each, then a four-byte data length) plus the
			// image, so a 16-byte image gives 28 bytes.
			binaryFlags |= Constants.MOUSEINFO_CURSOR;
			mouseCursor = new byte[12 + getMouseData().length];
			byte[] mouseCursorWidth = PacketUtil.intToTwoBytes_BE(getCursorWidth());
			byte[] mouseCursorHeight = PacketUtil.intToTwoBytes_BE(getCursorHeight());
			byte[] mouseCursorHotspotX = PacketUtil.intToTwoBytes_BE(getHotspotX());
			byte[] mouseCursorHotspotY = PacketUtil.intToTwoBytes_BE(getHotspotY());
			byte[] mouseDataLength = PacketUtil.intToFourBytes_BE(getMouseData().length);

			System.arraycopy(mouseCursorWidth, 0, mouseCursor, 0, 2);
			System.arraycopy(mouseCursorHeight, 0, mouseCursor, 2, 2);
			System.arraycopy(mouseCursorHotspotX, 0, mouseCursor, 4, 2);
			System.arraycopy(mouseCursorHotspotY, 0, mouseCursor, 6, 2);
			System.arraycopy(mouseDataLength, 0, mouseCursor, 8, 4);
			System.arraycopy(getMouseData(), 0, mouseCursor, 12, getMouseData().length);
		}

		int mouseDataBinaryLength = mousePosition.length + mouseButtons.length + mouseFlags.length
				+ mouseCursor.length;
		// When nothing is set the caller gets null rather than a bare two-byte header.
		if (mouseDataBinaryLength == 0)
			return null;

		// Add 2 bytes ( 1 type, 1 flags)
		mouseDataBinaryLength += 2;
		byte[] result = new byte[mouseDataBinaryLength];

		int index = 0;
		result[index++] = 8; // Type mouseData

		// Only the low eight bits of the combined flags fit in this byte.
		result[index++] = (byte) (binaryFlags & 0xFF);
		// Absent sections are empty arrays, so they copy zero bytes and leave index unchanged.
		System.arraycopy(mousePosition, 0, result, index, mousePosition.length);
		index += mousePosition.length;
		System.arraycopy(mouseButtons, 0, result, index, mouseButtons.length);
		index += mouseButtons.length;
		System.arraycopy(mouseFlags, 0, result, index, mouseFlags.length);
		index += mouseFlags.length;
		System.arraycopy(mouseCursor, 0, result, index, mouseCursor.length);

		return result;
	}

}
