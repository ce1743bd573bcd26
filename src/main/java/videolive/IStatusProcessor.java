package videolive;

/*
 * riceve notifiche (statusType 0) ed errori (statusType 1)
 */
public interface IStatusProcessor {

	/**
	 * Both notifications and errors arrive through this single method.
	 */
	void processStatus(int statusType, int statusCode);
}
