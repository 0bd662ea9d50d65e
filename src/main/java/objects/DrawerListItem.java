/*
 * Mutable holder for a title, a subtitle and an int image value, read and written only through
 * plain getters and setters; unset strings stay null and the image stays 0.
 */
package objects;

public class DrawerListItem {
	private String item_title,item_sub_title;
	private int item_image;
	public String getItemSubTitle() {
		return item_sub_title;
	}
	public void setItemSubTitle(String item_sub_title) {
		this.item_sub_title = item_sub_title;
	}
	public String getItemTitle() {
		return item_title;
	}
	public void setItemTitle(String item_title) {
		this.item_title = item_title;
	}
	public int getItemImage() {
		return item_image;
	}
	public void setItemImage(int item_image) {
		this.item_image = item_image;
	}
}
