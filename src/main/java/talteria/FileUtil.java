/*
 * Static helpers for plain file work: reading a whole text file into a StringBuffer, replacing a
 * file's text, deleting, splitting a name at its last dot, copying files and trees, and packing or
 * unpacking zip archives. The overloads that take a directory and a name build a File from both
 * and pass it to the File overloads, which do the work. Many methods print problems on standard
 * error and return false or null instead of throwing, while zipUp and copy throw IOException.
 * unzip hands each entry to getEntry, which skips any entry whose path resolves outside the target
 * directory.
 */
package talteria;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class FileUtil {
	
	//-------------------------------------------------------------------------
	public static final int EOF = -1;

	/**
	 * Deletes everything beneath a directory, depth first, but leaves the directory itself; a
	 * plain file or a missing path returns true with nothing deleted. It returns false at the
	 * first entry that cannot be removed, so a partial delete is possible.
	 */
	public static boolean clean(File file) {
		if (file.isDirectory()) {
			String[] names = file.list();
			for (int i = 0; i < names.length; i++) {
				File subfile = new File(file, names[i]);
				// A subdirectory is emptied first, since delete fails on a directory that still
				// has entries.
				if (subfile.isDirectory()) {
					if (!clean(subfile))
						return false;
				}
				if (!subfile.delete())
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Resolves the file from the directory path and the name, then delegates to the File overload.
	 */
	public static boolean readToStringBuffer(File directory, String fileName, StringBuffer contents) {
		File sourceFile;
		try {
			sourceFile = new File(directory.getPath() + g.FS + fileName);
			if (sourceFile == null) {
				System.err.println("Reading file \"" + fileName + "\"failed.");
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return readToStringBuffer(sourceFile, contents);
	}

	public static boolean readToStringBuffer(File sourceFile, StringBuffer contents) {
		try {
			if ( (!sourceFile.exists()) || 
				 (!sourceFile.isFile()) ||
				 (!sourceFile.canRead()) )
			{
				System.err.println("Cannot read from file \"" + sourceFile.getName() + "\".");
				return false;
			}
			int filesize = (int)sourceFile.length();
			char[] data = new char[filesize];
			// contents is cleared before reading, so if the read then fails the caller gets false
			// and an empty buffer.
			contents.setLength(0);

			// the byte length is only an upper bound for the number of chars
			int total = 0;
			int count;
			try (BufferedReader fileReader = new BufferedReader(new FileReader(sourceFile))) {
				// read may return fewer chars than asked, so the loop advances the offset until
				// the buffer is full or the stream ends; an empty file has size 0 and skips the
				// loop.
				while (total < filesize && (count = fileReader.read(data, total, filesize - total)) != EOF)
					total += count;
			}
			// Only the chars actually read are copied, so text that decodes to fewer chars than
			// bytes adds no trailing zero chars.
			contents.insert(0, data, 0, total);

		} catch (Exception e) {
			System.err.println("Reading file \"" + sourceFile.getName() + "\"failed.");
			return false;
		}
		return true;
	}

	/**
	 * Returns true unless building the path throws; whether the file existed or was removed does
	 * not change the result.
	 */
	public static boolean deleteFile(File directory, String fileName) {
		try {
			File destinationFile = new File(directory.getPath() + g.FS + fileName);
			destinationFile.delete();
		} catch (Exception e) {
			System.err.println("Error deleting file.");
			return false;
		}
		return true;	}
	
	public static boolean writeStringToFile(File directory, String fileName, String contents) {
		File destinationFile = null;
		try {
			destinationFile = new File(directory.getPath() + g.FS + fileName);
			if (destinationFile == null) {
				System.err.println("Output file is null.");
				return false;
			}
		} catch (Exception e) {
			System.err.println("Error opening output file.");
			return false;
		}
		
		return writeStringToFile(destinationFile, contents);
	}

	/**
	 * Replaces the file: an existing regular file is deleted and recreated before the text is
	 * written, and an existing directory makes it return false.
	 */
	public static boolean writeStringToFile(File destinationFile, String contents) {
		if (destinationFile.exists()) {
			if (destinationFile.isFile()) {
				try {
					destinationFile.delete();
				} catch (Exception e) {
					System.err.println("Cannot overwrite output file.");
					return false;
				}
			} else {
				System.err.println("Output file is not a file.");
				return false;
			}
		}
		try {
			destinationFile.createNewFile();
			try (BufferedWriter fileWriter = new BufferedWriter(new FileWriter(destinationFile))) {
				fileWriter.write(contents);
			}
		} catch (Exception e) {
			System.err.println("Error writing to file.");
			return false;
		}
		return true;
	}
	
	/**
	 * Cuts off the last dot and what follows, e.g. "archive.tar.gz" has postfix "gz" and keeps 14
	 * - 2 - 1 = 11 chars, "archive.tar"; a name without a dot is its own postfix and comes back
	 * unchanged.
	 */
	public static String stripPostfix(String fileName) {
		String postfix = getPostfix(fileName);
		if (postfix.equals(fileName))
			return fileName;
		return fileName.substring(0, fileName.length() - postfix.length() - 1);
	}
	
	/**
	 * Returns the text after the last dot; with no dot the whole name is the only token and is
	 * returned, and an empty name gives an empty string.
	 */
	public static String getPostfix(String fileName) {
		StringTokenizer tokenizer = new StringTokenizer(fileName, ".");
		String postfix = "";
		while (tokenizer.hasMoreTokens())
			postfix = tokenizer.nextToken();
		return postfix;
	}
	
	/**
	 * Writes each named file as one entry of a new archive at outFile, named relative to context:
	 * with context "/tmp/proj", "/tmp/proj/src/A.java" becomes "src/A.java", and a file outside
	 * context keeps its full path as the name.
	 */
	public static void zipUp(String[] fileNames, String context, String outFile) throws IOException {
		byte[] buffer = new byte[512];
		try (FileOutputStream fileOut = new FileOutputStream(outFile);
		     ZipOutputStream zout = new ZipOutputStream(fileOut)) {
		for (int i = 0; i < fileNames.length; i++) {
			try (InputStream in = new FileInputStream(fileNames[i])) {
			String entry = fileNames[i];
			// A name under context loses context plus one more char, the separator that follows
			// it.
			if (entry.startsWith(context))
				entry = entry.substring(context.length() + 1);
		    // Zip entry names use '/' whatever the platform separator is.
		    ZipEntry e = new ZipEntry(entry.replace(File.separatorChar, '/'));
		    zout.putNextEntry(e);

		    int len = 0;
		    while ((len = in.read(buffer)) != EOF)
		        zout.write(buffer,0,len);
		    zout.closeEntry();
			}
		}
		}
	}
	
	/**
	 * Extracts every entry under context and returns the last file written, or null if none was or
	 * the archive could not be opened; after an error, the files already extracted stay on disk.
	 */
	public static File unzip(String file, String context) {
		File lastFile = null;
	    try (ZipFile zipFile = new ZipFile(file)) {
			Enumeration enumeration = zipFile.entries();
		    while (enumeration.hasMoreElements()) {
				ZipEntry target = (ZipEntry) enumeration.nextElement();
				File entryFile = getEntry(zipFile, target, context);
				// Entries that getEntry skips return null and do not replace the last extracted
				// file.
				if (entryFile != null)
					lastFile = entryFile;
		    }
	    } catch (FileNotFoundException e) {
	    	System.err.println("zipfile not found");
	    } catch (ZipException e) {
	    	System.err.println("zip error...");
	    } catch (IOException e) {
	    	System.err.println("IO error...");
	    }
	    return lastFile;
	}
	
	private static File getEntry(ZipFile zipFile, ZipEntry target, String context)
	  throws IOException,ZipException
	{
	    try {
	    	File file = new File(context + g.FS + target.getName());
	    	// skip entries that would be written outside the target directory
	    	String root = new File(context).getCanonicalPath() + File.separator;
	    	if (!file.getCanonicalPath().startsWith(root))
	    		return null;
	    	if (target.isDirectory()) {
				file.mkdirs();
		    } else {
				try (BufferedInputStream bis =
				  new BufferedInputStream(zipFile.getInputStream(target))) {
				String parentName = null;
				// FileOutputStream needs the parent directory to exist, so it is created before
				// the output is opened.
				if ( (parentName=file.getParent()) != null ) {
				  File dir = new File(parentName);
				  dir.mkdirs();
				}
				try (BufferedOutputStream bos =
				  new BufferedOutputStream(new FileOutputStream(file))) {
				// Copies one byte at a time through the buffered streams until the entry's stream
				// ends.
				int c;
				while ((c=bis.read()) != EOF ) bos.write((byte)c);
				}
				}
		    }
		    return file;
	    }
	    catch (ZipException e) {
	    	throw e;
	    }
	    catch (IOException e) {
	    	throw e;
	    }
	}
	
	/**
	 * Recursively copies a tree; destDir is created even when sourceDir is not a directory, and a
	 * file that fails to copy is skipped without a message so the rest are still copied.
	 */
	public static void copyDirectory(File sourceDir, File destDir) {
		destDir.mkdirs();
		if (!sourceDir.isDirectory())
			return;

		String[] fileStrings = sourceDir.list();
		for (int i = 0; i < fileStrings.length; i++) {
			File sourceFile = new File(sourceDir.getPath() + g.FS + fileStrings[i]);
			File destFile = new File(destDir.getPath() + g.FS + fileStrings[i]);
			if (sourceFile.isDirectory()) {
				copyDirectory(sourceFile, destFile);
			} else {
				try {
					copy(sourceFile, destFile);
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}
	
	/**
	 * Copies in 1024-byte blocks; FileOutputStream truncates an existing dest, so its old content
	 * is replaced.
	 */
	public static void copy(File source, File dest) throws IOException {
		try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(source));
		     BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dest))) {
		byte[] buffer = new byte[1024];
		int read = -1;
		while ((read = in.read(buffer, 0, 1024)) != EOF)
			out.write(buffer, 0, read);
		out.flush();
		}
	}

}

// end of file
