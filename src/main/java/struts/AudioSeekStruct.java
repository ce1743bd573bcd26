package struts;

/*
 * offset audio salvato al tempo seekTime, per il seek
 */
public class AudioSeekStruct {

	private long seekTime;
	private long offsetAudioSaved;

	public AudioSeekStruct(long seekTime, long offsetAudioSaved) {
		this.seekTime = seekTime;
		this.offsetAudioSaved = offsetAudioSaved;
	}

	public long getSeekTime() {
		return seekTime;
	}

	public long getOffsetAudioSaved() {
		return offsetAudioSaved;
	}
}
