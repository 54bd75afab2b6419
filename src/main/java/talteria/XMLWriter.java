/*
 * Writes a plain tag-and-text file through a buffered writer. startDocument must run first,
 * because it replaces the file and opens the writer. Element and text calls then append to it, and
 * endDocument closes it so that buffered output reaches the file. Every I/O error is printed and
 * swallowed.
 */
package talteria;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

public class XMLWriter {

  private File mFile;
  private Writer mWriter;
  private StringBuffer encoded;

  public XMLWriter(File file){
    mFile = file;
    encoded = new StringBuffer();
  }
  
  public void startElement(String tag){
	 try{
		// mWriter stays null until startDocument runs, so an earlier call throws a
		// NullPointerException, which is only printed.
		mWriter.write("<" + tag + ">\n");
      }catch(Exception ex){
		ex.printStackTrace();
      }
  }

  public void endElement(String tag){
	try{
	  mWriter.write("</" + tag + ">\n");
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }

  public void characters(String characters){
    try{
	  mWriter.write(encode(characters));
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }

  // replaces angle brackets with &LT / &GT markers
  private String encode(String text){
    // The one shared buffer is emptied on each call before reuse; for example, "a<b" yields
    // "a&LTb".
    encoded.setLength(0);
	for(int i=0; i<text.length(); i++){
	  char cur = text.charAt(i);
	  if(cur=='<'){
		encoded.append("&LT");
      }else if(cur=='>'){
		encoded.append("&GT");
      }else{
		encoded.append(cur);
      }
    }
	return encoded.toString();
  }

  public void startDocument(){
    try{
	  if(mFile.exists()){
		mFile.delete();
      }
	  mFile.createNewFile();
	  mWriter = new BufferedWriter(new FileWriter(mFile));
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }

  public void endDocument(){
	try{
	  mWriter.close();
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }
}
