/*
 * Maps a remote path to a JPEG file in one cache directory, named from the path's hashCode (a
 * hashCode of -42 gives dir/CH-42.jpg), and reports whether that file exists.
 */
package valreria.libs.imageloader.common;

import java.io.File;

public class CacheController {

    private final String path;

    public CacheController(String path) {
        this.path = path;
    }

    synchronized public String getPath(String remotePath) {
        return getRealPath(remotePath);
    }

    private String getRealPath(String remotePath) {
        return this.path + File.separator + "CH" + remotePath.hashCode() + ".jpg";
    }

    synchronized public boolean isCached(String remotePath) {
        File f = new File(getRealPath(remotePath));
        return f.exists();
    }
}
