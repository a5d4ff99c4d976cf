/*
 * Checks where the commerce file manager places product folders. The host data directory is
 * pointed at a fresh temporary folder, and disk paths are expected under "ecommerce/product/<pk>".
 * Web paths must have the same form with slashes, and a null id must fail with a distinct message
 * for the disk path and the web path.
 */
package blackboard.ecomm.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blackboard.persist.Id;
import blackboard.persist.DataType;
import blackboard.platform.filesystem.FileSystemException;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class CommerceFileManagerTest {

    @Test
    void productFoldersLieUnderTheInstallationsDataFolder() throws Exception {
        File data = Files.createTempDirectory("vi_data").toFile();
        // The manager resolves its folders from this system property, so it is set before the
        // manager is created and cleared in the finally block.
        System.setProperty("bbhost.data.dir", data.getPath());
        try {
            CommerceFileManager manager = new CommerceFileManager();
            // An id with pk 42 maps to the folder ecommerce/product/42 under the data folder, and
            // the folder must exist after the call.
            File dir = manager.getRootDirectory(Id.generateId(DataType.NULL_DATA_TYPE, 42));
            assertEquals(new File(data, "ecommerce/product/42"), dir);
            assertTrue(dir.isDirectory());
            assertEquals("/ecommerce/product/42/", manager.getWebRootDirectory(Id.generateId(DataType.NULL_DATA_TYPE, 42)));
            // The unset id still yields a web path, with 0 in place of a pk.
            assertEquals("/ecommerce/product/0/", manager.getWebRootDirectory(Id.UNSET_ID));

            // A null id fails for both calls, and the messages tell a folder that cannot be
            // created apart from one that cannot be found.
            FileSystemException e = assertThrows(FileSystemException.class, () -> manager.getProductDirectory(null));
            assertEquals("The product folder cannot be created.", e.getMessage());
            e = assertThrows(FileSystemException.class, () -> manager.getWebProductDirectory(null));
            assertEquals("The product folder cannot be found.", e.getMessage());
        } finally {
            System.clearProperty("bbhost.data.dir");
        }
    }
}
