package selsalia;

/**
 * 
 * Collega un intero indicante valore di stato con una determinata
 * posizione temporale.
 * 
 *
 */

class State {
	private int stateType;
	private long stateTime;

	/**
	 * The -1 values are overwritten at once by the arguments.
	 */
	public State(int stateType, long stateTime) {
		this.stateType = -1;
		this.stateTime = -1;
		this.stateType = stateType;
		this.stateTime = stateTime;
	}

	public int getType() {
		return stateType;
	}

	public long getTime() {
		return stateTime;
	}

}
