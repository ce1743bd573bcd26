package struts;

/*
 * comando mouse (1 = visibile) al tempo seekTime, per il seek
 */
public class MouseCommandSeekStruct {

	private int direction;
	private long seekTime;

	public MouseCommandSeekStruct(int direction, long seekTime) {
		this.direction = direction;
		this.seekTime = seekTime;
	}

	public int getDirection() {
		return direction;
	}

	public long getSeekTime() {
		return seekTime;
	}
}
