/*
 * Checks that FileUtil.deleteRecursively removes files and subfolders but keeps the folder itself.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deleteRecursivelyEmptiesTheFolderAndKeepsIt() throws Exception {
        File dir = tmp.newFolder("liveness");
        new File(dir, "old.jpg").createNewFile();
        File sub = new File(dir, "sub");
        sub.mkdir();
        new File(sub, "older.jpg").createNewFile();

        // The path ends with a separator, and the folder must still exist, now empty.
        FileUtil.deleteRecursively(dir.getAbsolutePath() + File.separator);

        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);
    }
}
