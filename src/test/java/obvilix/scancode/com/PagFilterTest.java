/*
 * Checks PAGFile loading and that a PAGFilter keeps each value set on it.
 */
package obvilix.scancode.com;

import org.junit.Test;
import org.libpag.PAGFile;
import org.libpag.PAGFilter;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PagFilterTest extends AppTestBase {

    @Test
    public void filterFromALoadedFileReadsBackWhatWasSet() throws Exception {
        File file = File.createTempFile("effect", ".pag");
        // The file holds only the three bytes P, A, G. Loading it gives a file, while a missing
        // path gives null.
        Files.write(file.toPath(), new byte[]{'P', 'A', 'G'});
        PAGFile pag = PAGFile.Load(file.getPath());
        assertNull(PAGFile.Load(file.getPath() + ".missing"));

        PAGFilter filter = PAGFilter.FromPAGFile(pag, 0);
        filter.setVisible(false);
        filter.setDuration(2_000_000L);
        filter.setCurrentTime(500_000L);
        filter.setExcludedFromTimeline(true);
        // Each getter returns exactly the value set above.
        assertFalse(filter.visible());
        assertEquals(2_000_000L, filter.duration());
        assertEquals(500_000L, filter.currentTime());
        assertTrue(filter.excludedFromTimeline());
    }
}
