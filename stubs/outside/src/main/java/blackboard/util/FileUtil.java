/* Stand-in for the host web platform's FileUtil: reads a text file whole and creates files. */
package blackboard.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FileUtil
{
    private FileUtil()
    {
    }

    /** The file's content as UTF-8 text. */
    public static String readStringFromFile(File file) throws IOException
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Creates the file, and its parent folders first. An existing file is emptied when overwrite
     * is true and kept as it is otherwise.
     */
    public static void createNewFile(File file, boolean overwrite) throws IOException
    {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists())
        {
            parent.mkdirs();
        }
        if (file.exists() && overwrite)
        {
            file.delete();
        }
        file.createNewFile();
    }
}
