package objects;

/** Stores the existence status of an object, true or false,
 * together with the time it was updated.*/
public class ExistenceObject  {
	private boolean existenceStatus;

	public boolean getExistenceStatus() {
		return existenceStatus;
	}

	public void setExistenceStatus(boolean existenceStatus) {
		this.existenceStatus = existenceStatus;
	}

	public String getTimeUpdated() {
		return timeUpdated;
	}

	public void setTimeUpdated(String timeUpdated) {
		this.timeUpdated = timeUpdated;
	}

	/**
	 * Kept as a string with no parsing; it stays null until set.
	 */
	private String timeUpdated;
	
}
