package struts;

/*
 * stato della GUI (desktop visibile o no) al tempo seekTime, per il seek
 */
public class GUISeekStruct {

	private int direction;
	private long seekTime;
	private long duration;

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public long getSeekTime() {
		return seekTime;
	}

	public void setSeekTime(long seekTime) {
		this.seekTime = seekTime;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
