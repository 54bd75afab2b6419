/*
 * A text field painted with antialiasing off, its Graphics hint set by
 * JLabelNoAntialias.noAntialias.
 */
package talteria;

import java.awt.Graphics;

import javax.swing.JTextField;

public class JTextFieldNoAntialias extends JTextField {
  public void paintComponent(Graphics g){
    super.paintComponent(JLabelNoAntialias.noAntialias(g));
  }
}
