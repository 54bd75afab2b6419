/*
 * A toggle button painted with antialiasing off, its Graphics hint set by
 * JLabelNoAntialias.noAntialias.
 */
package talteria;

import java.awt.Graphics;

import javax.swing.JToggleButton;

public class JToggleButtonNoAntialias extends JToggleButton {
  public void paintComponent(Graphics g){
    super.paintComponent(JLabelNoAntialias.noAntialias(g));
  }
}
