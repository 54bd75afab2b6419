package talteria;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
 * A label painted with antialiasing off, like the other *NoAntialias components.
 */
public class JLabelNoAntialias extends JLabel {
  public JLabelNoAntialias(String text){
    super(text);
  }
  public void paintComponent(Graphics g){
    super.paintComponent(noAntialias(g));
  }
  static Graphics noAntialias(Graphics g){
    ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    return g;
  }
}
