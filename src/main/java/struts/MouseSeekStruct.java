package struts;

import mouse.MouseGlobalData;

/*
 * stato del mouse al tempo seekTime, per il seek
 */
public class MouseSeekStruct {

	private MouseGlobalData mouseData;
	private long seekTime;

	public MouseSeekStruct(MouseGlobalData mouseData, long seekTime) {
		this.mouseData = mouseData;
		this.seekTime = seekTime;
	}

	public MouseGlobalData getMouseData() {
		return mouseData;
	}

	public long getSeekTime() {
		return seekTime;
	}
}
