package talteria;

/**
 * Starts the player on a published enclosure: Player <enclosure> <width> <height>, run in the
 * published folder (see templates/deploy*.txt).
 */
public class Player {

  public static String mRootResource;

  public static void main(String[] args) {
    g.HAS_SCENEGRAPH = false;
    new Types();
    g.initPropertyTypes();
    mRootResource = args[0];
    PlayerFrame frame = new PlayerFrame();
    frame.setSize(Integer.parseInt(args[1]), Integer.parseInt(args[2]));
    frame.setVisible(true);
  }
}
