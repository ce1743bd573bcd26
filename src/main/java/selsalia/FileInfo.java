/*
 * Holds an archive's properties and a list of command states, with numeric fields at -1 and text
 * fields null until set. isValid checks the fields that VER001 requires, getBinaryForm writes
 * every set field as space-separated KEY=value text, and the command-state lookups find the
 * nearest recorded time of a type before or after a position. States are only appended, and the
 * lookups assume they were added in ascending time order.
 */
package selsalia;

import java.util.Vector;

/**
 * 
 * 
 * Tiene traccia di tutti i parametri riguardanti le proprietà
 * di un archivio ed il suo stato dinamico di riproduzione.
 *  
 *
 */

public class FileInfo {
	private String extra_info;
	private int width;
	private int height;
	private int videoDepth;
	private long length;
	private int audiosamplerate;
	/**
	 * Set here rather than in the constructor; like the others, -1 means unset, and getBinaryForm
	 * skips it while it stays -1.
	 */
	private int audioplaybackrate = -1;
	private int audioquality;
	private long firstValidTime;
	private long lastValidTime;
	private long audiosync;
	
	private String version;
	private String title;
	private String name;
	private String uid;
	
	private String pcKey;	
	private String place;
	private String description;
	private String creationDate;

	private PacketHeader header;
	/**
	 * Kept in insertion order, which the time lookups below treat as ascending time.
	 */
	private Vector<State> commandStates;

	public FileInfo() {
		width = -1;
		height = -1;
		videoDepth = -1;
		audiosamplerate = -1;
		audioquality = -1;
		videoDepth = -1;
		
		length = -1;
		firstValidTime = -1;
		lastValidTime = -1;
		audiosync = -1;

		version = null;
		title = null;
		name = null;
		uid = null;

		pcKey = null;
		place = null;
		description = null;
		creationDate = null;
		header = null;
		commandStates = new Vector<State>();
	}
	
	public void setHeader(PacketHeader header) {
		this.header = header;
	}
	
	public PacketHeader getHeader() {
		return header;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
	
	public void setVideoDepth(int videoDepth) {
		this.videoDepth = videoDepth;
	}

	public int getVideoDepth() {
		return videoDepth;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public long getLength() {
		return length;
	}

	public void setAudiosamplerate(int audiosamplerate) {
		this.audiosamplerate = audiosamplerate;
	}

	public int getAudiosamplerate() {
		return audiosamplerate;
	}
	
	public void setAudioPlayBackRate(int audioplaybackrate) {
		this.audioplaybackrate = audioplaybackrate;
	}

	public int getAudioPlayBackRate() {
		return audioplaybackrate;
	}

	public void setAudioquality(int audioquality) {
		this.audioquality = audioquality;
	}

	public int getAudioquality() {
		return audioquality;
	}

	public void setAudiosync(long value) {
		this.audiosync = value;
	}

	public long getAudiosync() {
		return audiosync;
	}

	public void setExtraInfo(String extrainfo) {
		this.extra_info = extrainfo;
	}

	public String getExtraInfo() {
		return extra_info;
	}

	public void setFirstValidTime(long firstValidTime) {
		this.firstValidTime = firstValidTime;
	}

	public long getFirstValidTime() {
		return firstValidTime;
	}

	public void setLastValidTime(long lastValidTime) {
		this.lastValidTime = lastValidTime;
	}

	public long getLastValidTime() {
		return lastValidTime;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * The version must pass PacketUtil.isValidFileVersion and equal VER001 ignoring case; any
	 * other version is rejected. Video depth, audio sync, playback rate and the text fields are
	 * never checked.
	 */
	public boolean isValid() {
		if ((getVersion() == null) || !PacketUtil.isValidFileVersion(getVersion())){
			return false;
		}

		if (getVersion().equalsIgnoreCase("VER001")) {
			// Equal first and last times pass, so a range such as 100..100 is valid.
			if ((getHeader() == null) || (getFirstValidTime() == -1) || (getLastValidTime() == -1) || (getFirstValidTime() > getLastValidTime())) {
				return false;
			}

			if ((getWidth() == -1) || (getHeight() == -1)) {
				return false;
			}

			if ((getLength() == -1) || (getAudiosamplerate() == -1) || (getAudioquality() == -1)) {
				return false;
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Appends with no duplicate or order check and always returns true.
	 */
	public synchronized boolean addCommandState(int state, long time) {
		commandStates.add(new State(state, time));

		return true;
	}

	/**
	 * Returns the time of the last state of the given type strictly before time, or -1. With
	 * states (1,10),(2,20),(1,30), type 1 at time 25 keeps 10, skips the type-2 entry, stops at 30
	 * and returns 10.
	 */
	public synchronized long getPreviousCommandStateTime(int type, long time) {
		State temp;
		State previousState = null;

		for (int i=0; i<commandStates.size(); i++) {
			temp = commandStates.elementAt(i);

			// Stops at the first state of any type at or after time, so states added out of time
			// order can be missed.
			if (temp.getTime() >= time) {
				break;
			}

			if (temp.getType() == type) {
				previousState = commandStates.elementAt(i);
			}
		}

		if (previousState != null) {
			return previousState.getTime();
		}

		return -1;
	}

	/**
	 * Returns the first state of the type at or after time in list order, or -1. With the example
	 * above, time 25 and time 30 both return 30 because the test is inclusive.
	 */
	public long getNextCommandStateTime(int type, long time) {
		State temp;

		for (int i=0; i<commandStates.size(); i++) {
			temp = commandStates.elementAt(i);

			if (temp.getType() == type) {
				if (temp.getTime() >= time) {
					return temp.getTime();
				}
			}
		}

		return -1;
	}

	/**
	 * Writes fields in a fixed order as KEY=value plus a space, leaving a trailing space, and
	 * skips any field at -1 or null. Version, header and command states are never written, values
	 * go in as they are, and getBytes uses the platform default charset. With only width 640 and
	 * height 480 set, the text is "WIDTH=640 HEIGHT=480 ".
	 */
	public byte[] getBinaryForm() {
		String result = new String();

		if (getWidth() != -1) {
			result += "WIDTH=" + getWidth() + " ";
		}

		if (getHeight() != -1) {
			result += "HEIGHT=" + getHeight() + " ";
		}

		if (getLength() != -1) {
			result += "LEN=" + getLength() + " ";
		}

		if (getFirstValidTime() != -1) {
			result += "TSTART=" + getFirstValidTime() + " ";
		}

		if (getLastValidTime() != -1) {
			result += "TEND=" + getLastValidTime() + " ";
		}

		if (getAudiosamplerate() != -1) {
			result += "AUDIOSAMPLERATE=" + getAudiosamplerate() + " ";
		}
		
		if (getAudioPlayBackRate() != -1) {
			result += "AUDIOPLAYBACKRATE=" + getAudioPlayBackRate() +" ";
		}

		if (getAudioquality() != -1) {
			result += "AUDIOQUALITY=" + getAudioquality() + " ";
		}
		
		if (getVideoDepth() != -1) {
			result += "VIDEODEPTH=" + getVideoDepth() + " ";
		}
		
		if (getAudiosync() != -1) {
			result += "AUDIOSYNC=" + getAudiosync() + " ";
		}

		if (getExtraInfo() != null) {
			result += "EXTRA_INFO=" + getExtraInfo() + " ";
		}

		if (getUid() != null) {
			result += "UID=" + getUid() + " ";
		}

		if (getName() != null) {
			result += "NOME=" + getName() + " ";
		}

		if (getTitle() != null) {
			result += "TITOLO=" + getTitle() + " ";
		}

		if (getPcKey() != null) {
			result += "PCKEY=" + getPcKey() + " ";
		}

		if (getPlace() != null) {
			result += "LUOGO=" + getPlace() + " ";
		}

		if (getDescription() != null) {
			result += "DESCRIZIONE=" + getDescription() + " ";
		}

		if (getCreationDate() != null) {
			result += "DATA_CREAZIONE=" + getCreationDate() + " ";
		}

		return result.getBytes();
	}

	public void setPcKey(String pcKey) {
		this.pcKey = pcKey;
	}

	public String getPcKey() {
		return pcKey;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getPlace() {
		return place;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getCreationDate() {
		return creationDate;
	}

}
