/*
 * Describes one resource file, with its function and enclosure flags, and derives its path
 * relative to the resource directory.
 */
package talteria;

import java.io.File;

public
class RRL
{
    public File resourceFile;
    public boolean isFunction;
    public boolean isEnclosure;
    public Class functionClass;
    public File expandedEnclosureDirectory;
    
    /**
     * Cuts off the resource directory prefix and one separator, then applies stripPostfix:
     * /res/a/b.enc under /res becomes a/b.enc first.
     */
    public String relativePath() {
        return FileUtil.stripPostfix(resourceFile.getPath().substring(
                   g.resourceDirectory.getPath().length() + 1,
                   resourceFile.getPath().length()));
    }
}
