/*
 * Base entity for a geometric transformation held in an enclosure. It owns an AffineTransform and
 * a type string that subclasses set and serialization writes. The named constructor adds it to its
 * enclosure's transformation list, and delete takes it out.
 */
package talteria;

import java.awt.geom.AffineTransform;

public class Transformation extends Entity {

  public AffineTransform                mAffineTrans;
  public String                         mEntityType;

  /**
   * Leaves mAffineTrans and the enclosure unset and registers with nothing.
   */
  public Transformation() {
  }


  public Transformation( String name, Enclosure context) {
    super( name, context);
    mAffineTrans = new AffineTransform();
    context.addTransformation( this);
  }


  public boolean isTransformation() {
    return true;
  }


  public void delete() {
    super.delete();
    mEnclosure.removeTransformation(this);
  }


  /**
   * Writes an entity element with a type child ahead of the superclass content; it returns false
   * if the superclass fails or anything throws.
   */
  protected boolean serializeEntity( XMLWriter xmlOut) {
    try {
      xmlOut.startElement( "entity");

      Util.serializeElement( xmlOut, "type", mEntityType);

      if (!super.serializeEntity(xmlOut)) return false;        

      xmlOut.endElement( "entity");

      return true;
    }
    catch (Exception e) {
      return false;
    }
  }
}
