/*
 * Logs one INFO and one DEBUG message with unique text and checks which of them the log file
 * holds.
 */
package com.melnofen.webcas.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnofen.webcas.MiddlewareServer;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** LogWriter with a settings file (ecomm_config_file): log.file webcas.log, log.level INFO, timestamps. */
class LogWriterTest {

    @Test
    void messagesAtOrAboveTheConfiguredLevelGoToTheLogFileWithATimestamp() throws Exception {
        MiddlewareServer.start();
        String info = "info " + UUID.randomUUID();
        String debug = "debug " + UUID.randomUUID();

        LogWriter.logInfo(info);
        LogWriter.logDebug(debug);

        String log = Files.readString(new File("webcas.log").toPath());
        // The pattern matches the java.util.Date.toString() layout, then a colon and the message
        // ending its line; (?s) and the optional first group let other lines come before and after
        // it.
        assertTrue(log.matches("(?s)(.*\\n)?\\w{3} \\w{3} \\d\\d \\d\\d:\\d\\d:\\d\\d \\w+ \\d{4}:" + info + "\\n.*"), info);
        // DEBUG is below the configured INFO level, so its message is not written.
        assertFalse(log.contains(debug));
        assertTrue(LogWriter.getLogFileContent().contains(info));
    }
}
