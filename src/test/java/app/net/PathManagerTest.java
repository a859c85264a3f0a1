/*
 * Checks how PathManager joins relative paths onto its configured base and data directories.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PathManagerTest {

    @Test
    public void joinsPathsOntoTheConfiguredBaseAndDataDirectories() {
        PathManager.setBaseDir("http://127.0.0.1:8080/app/");
        PathManager.setDataDir("http://127.0.0.1:8080/data/");
        PathManager.setRootDir("service");

        assertEquals("http://127.0.0.1:8080/app/service", PathManager.getBaseRootPath());
        // The leading slash of /page/a.html is not doubled against the one ending the base
        // directory, and resolveDataPath returns a full URL or an empty string as given.
        assertEquals("http://127.0.0.1:8080/app/page/a.html", PathManager.resolveBasePath("/page/a.html"));
        assertEquals("http://127.0.0.1:8080/data/img/a.png", PathManager.resolveDataPath("img/a.png"));
        assertEquals("https://cdn/a.png", PathManager.resolveDataPath("https://cdn/a.png"));
        assertEquals("", PathManager.resolveDataPath(""));
    }
}
