/*
 * Holds option labels, box geometry and a selection; onSelect is an overridable no-op.
 */
package game;

public class OptionPanel extends Component {
	
	public int		boxWidth;
	
	public int		cellHeight, boxX, boxY, selection;
	
	public String[]	labels;
	
	public void onSelect(int index) {
	}
}
