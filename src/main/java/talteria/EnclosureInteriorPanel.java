/*
 * Layered Swing pane drawn with an opaque white background; a failure in jbInit is printed and
 * construction continues.
 */
package talteria;

import java.awt.Color;

import javax.swing.JLayeredPane;

public class EnclosureInteriorPanel extends JLayeredPane {

	//Construct the panel
	public EnclosureInteriorPanel() {
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		setOpaque(true);
	}
		//Component initialization
		private void jbInit() throws Exception	{
			setBackground(Color.white);
		}
}
