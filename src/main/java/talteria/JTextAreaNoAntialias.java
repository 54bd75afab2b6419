/*
 * A text area painted with antialiasing off, its Graphics hint set by
 * JLabelNoAntialias.noAntialias.
 */
package talteria;

import java.awt.Graphics;

import javax.swing.JTextArea;

public class JTextAreaNoAntialias extends JTextArea {
  public void paintComponent(Graphics g){
    super.paintComponent(JLabelNoAntialias.noAntialias(g));
  }
}
