/*
 * A button painted with antialiasing off, its Graphics hint set by JLabelNoAntialias.noAntialias.
 */
package talteria;

import java.awt.Graphics;

import javax.swing.JButton;

public class JButtonNoAntialias extends JButton {
  public void paintComponent(Graphics g){
    super.paintComponent(JLabelNoAntialias.noAntialias(g));
  }
}
