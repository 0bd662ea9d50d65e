/*
 * Mutable holder for a heading, sub-text and an int image value, exposed through plain accessors
 * with no checks; unset strings read as null and the image as 0.
 */
package objects;

public class GridTileObject {
	private String ctgt_heading;
	private String ctgt_sub_text;
	private int ctgt_image;
	public String getCTGT_Heading() {
		return ctgt_heading;
	}
	public void setCTGT_Heading(String ctgt_heading) {
		this.ctgt_heading = ctgt_heading;
	}
	public int getCTGT_Image() {
		return ctgt_image;
	}
	public void setCTGT_Image(int ctgt_image) {
		this.ctgt_image = ctgt_image;
	}
	public String getCTGT_SubText() {
		return ctgt_sub_text;
	}

	public void setCTGT_SubText(String ctgt_sub_text) {
		this.ctgt_sub_text = ctgt_sub_text;
	}
}
