/*
 * File system view for file choosers that passes almost every call to a wrapped default view. It
 * makes the resource directory the home directory and keeps upward navigation from passing it.
 */
package talteria;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

public
class ResourceFileSystemView
    extends FileSystemView
{
    /**
     * Static, so every instance shares one wrapped view; the no-argument constructor keeps
     * whichever view was set last.
     */
    private static FileSystemView mDefaultView;
    
    public ResourceFileSystemView(){ 
    }
    public ResourceFileSystemView(FileSystemView view) {
        mDefaultView = view;
    }
    
    public File[] getRoots() {
        return mDefaultView.getRoots();
    }
    
    public boolean isHiddenFile(File f) {
        return mDefaultView.isHiddenFile(f);
    }
    
    /**
     * Only the first root of the wrapped view counts as a root.
     */
    public boolean isRoot(File f) {
        return f.equals(mDefaultView.getRoots()[0]);
    }
    
    public File createNewFolder(File containingDir)
        throws IOException
    {
        return mDefaultView.createNewFolder(containingDir);
    }
    
    public File createFileObject(File dir, String filename) {
        return mDefaultView.createFileObject(dir, filename);
    }
    
    public File createFileObject(String path) {
        return mDefaultView.createFileObject(path);
    }
    
    public File[] getFiles(File dir, boolean useFileHiding) {
        return mDefaultView.getFiles(dir, useFileHiding);
    }
    
    public static FileSystemView getFileSystemView() {
        return FileSystemView.getFileSystemView();
    }
    
    public File getHomeDirectory() {
        return g.resourceDirectory;
    }
    
    /**
     * Gives the resource directory as its own parent, so moving up from it stays put.
     */
    public File getParentDirectory(File dir) {
        if (dir.equals(g.resourceDirectory))
            return g.resourceDirectory;
        else
            return mDefaultView.getParentDirectory(dir);
    }
}
