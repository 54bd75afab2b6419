/*
 * Reads an XML file one character at a time and reports to an XMLParser. A three-mode state
 * machine collects text between tags, start tag contents and end tag contents. Each time the mode
 * switches, it emits whatever it has collected. Line breaks are dropped everywhere, and parse
 * closes the reader when it finishes.
 */
package talteria;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;

public class XMLReader {

  private File                  mFile;
  private Reader                mReader;
  private XMLParser             mParser;
  private StringBuffer          mAccumulator = new StringBuffer(255);
  private int                   mCur;
  /**
   * Set by a question mark inside a tag so a declaration such as <?xml ...?> adds nothing; it is
   * cleared after each emission.
   */
  private boolean               mIgnore;

  public static final int       CHARS = 0;
  public static final int       TAG = 1;
  public static final int       END_TAG = 2;
  int mMode;

  /**
   * The file is opened here, but nothing is read until parse is called.
   */
  public XMLReader( File xmlFile, XMLParser parser) {
    mFile = xmlFile;
    try {
      mReader = new BufferedReader( new FileReader(xmlFile));
    }
    catch (Exception e) {e.printStackTrace();}
    mParser = parser;
    mAccumulator.setLength(0);
  }


  private void resetAccum() {
    mAccumulator.setLength(0);
    mIgnore = false;
  }


 /**
  * Only the exact sequences &GT and &LT are replaced. Tag names are not decoded.
  */
 private String decode( StringBuffer buffer) {
   Util.replaceString( buffer, "&GT", ">");
   Util.replaceString( buffer, "&LT", "<");
   return buffer.toString();
 }


  public void parse() {
    mMode = CHARS;
    mIgnore = false;
    try {
      // read returns -1 at end of file, and a character of code 0 also ends the loop.
      while ((mCur = mReader.read()) > 0) {
        // Carriage returns and line feeds are skipped, so text split over lines is joined without
        // a separator, while spaces and tabs are kept.
        if ((mCur != 10) && (mCur != 13)) {
          switch( mMode) {
            case CHARS:
              if (mCur == 60) {         // <
                mMode = TAG;
                if (mAccumulator.length() > 0)
                  mParser.characters( decode( mAccumulator));
                resetAccum();
              } else 
                mAccumulator.append( (char)mCur);
              break;
            case TAG:
              if (mCur == 62) {         // >
                mMode = CHARS;
                if (mAccumulator.length() > 0)
                  mParser.startElement( mAccumulator.toString());
                resetAccum();
              } else if (mCur == 63) {  // ?
                mIgnore = true;
              } else if (mCur == 47) {  // /
                // A slash anywhere in a tag switches to end-tag mode, so <a/> reports
                // endElement("a") with no startElement.
                mMode = END_TAG;
              } else if (!mIgnore) 
                mAccumulator.append( (char)mCur);
              break;
            case END_TAG:
              if (mCur == 62) {         // >
                mMode = CHARS;
                if (mAccumulator.length() > 0)
                  mParser.endElement( mAccumulator.toString());
                resetAccum();
              } else 
                mAccumulator.append( (char)mCur);
              break;
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();}
    finally {
      // Close errors are ignored, so parse never throws.
      try { mReader.close(); } catch (Exception e) {}
    }
  }
}
