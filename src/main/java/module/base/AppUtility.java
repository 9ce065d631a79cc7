/*
 * Holds the app's download folder path, computed once when the class is first loaded.
 */
package module.base;

import android.os.Environment;

import java.io.File;

public class AppUtility {

    /** The app's folder, one level under external storage, with a trailing separator. */
    public static final String filePath = Environment.getExternalStorageDirectory() + File.separator + "GPAT" + File.separator;
}
