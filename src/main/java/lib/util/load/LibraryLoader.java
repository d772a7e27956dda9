package lib.util.load;

import org.extra.tools.LibraryLoadUtils;

public class LibraryLoader {

    /**
     * Loads a native library the way libpag's own classes load theirs.
     */
    public static void loadLibrary(String name) {
        LibraryLoadUtils.loadLibrary(name);
    }
}
