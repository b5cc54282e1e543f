/*
 * A widget holding a text box's size, placement, scroll offset and lines; it ignores actions.
 */
package unnamed;

public class TextBox extends Widget {

	public int width;
	public int height;
	public int padding;
	public int panelTop;
	public int scrollOffset;
	public String[] lines;

	//  general methods

	public void onAction(int action) {
	}
}
