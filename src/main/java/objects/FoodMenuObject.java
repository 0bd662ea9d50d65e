package objects;

/**
 * Plain holder for one menu entry. Every field is a string, foodId included, so nothing here is
 * parsed or checked. Unset fields, timeUpdated included, stay null, and each setter stores its
 * value exactly as given.
 */
public class FoodMenuObject {
	private String foodId, foodName, saleDescription,organizationUsername;

	public String getTimeUpdated() {
		return timeUpdated;
	}

	public void setTimeUpdated(String timeUpdated) {
		this.timeUpdated = timeUpdated;
	}

	private String timeUpdated;
	
	/**
	 * @return the organizationUsername
	 */
	public String getOrganizationUsername() {
		return organizationUsername;
	}

	/**
	 * @param organizationUsername the organizationUsername to set
	 */
	public void setOrganizationUsername(String organizationUsername) {
		this.organizationUsername = organizationUsername;
	}

	/**
	 * @return the foodName
	 */
	public String getFoodName() {
		return foodName;
	}

	/**
	 * @param foodName
	 *            the foodName to set
	 */
	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	/**
	 * @return the saleDescription
	 */
	public String getSaleDescription() {
		return saleDescription;
	}

	/**
	 * @param saleDescription
	 *            the saleDescription to set
	 */
	public void setSaleDescription(String saleDescription) {
		this.saleDescription = saleDescription;
	}

	/**
	 * @return the foodId
	 */
	public String getFoodId() {
		return foodId;
	}

	/**
	 * @param value
	 *            the foodId to set
	 */
	public void setFoodId(String value) {
		this.foodId = value;
	}
}
