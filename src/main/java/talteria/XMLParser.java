/*
 * No-op callback base that XMLReader calls; override the handlers to receive tag names, end tag
 * names and decoded text.
 */
package talteria;

public class XMLParser {

  public void startElement(String tag) {
  }

  public void endElement(String tag) {
  }

  public void characters(String chars) {
  }
}
