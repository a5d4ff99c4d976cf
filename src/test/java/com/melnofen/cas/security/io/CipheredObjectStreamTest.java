/*
 * Checks two things about the security classes. A frame written by CipheredObjectOutputStream must
 * be read back whole by CipheredObjectInputStream even when its bytes arrive over several short
 * reads. Setting the mode on one ByteArrayCipher must not change the algorithm that a cipher
 * created afterwards reports.
 */
package com.melnofen.cas.security.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melnofen.cas.security.crypto.ByteArrayCipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CipheredObjectStreamTest {

    @Test
    void aFrameThatArrivesInPiecesIsReadWhole() throws Exception {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Both streams take the same key string, so the reader can undo what the writer ciphered.
        new CipheredObjectOutputStream(sent, "frame-key").writeObject("a message longer than one piece of the frame");
        byte[] frame = sent.toByteArray();
        // SequenceInputStream hands back only what the current piece holds on each read
        SequenceInputStream pieces = new SequenceInputStream(
                new ByteArrayInputStream(Arrays.copyOfRange(frame, 0, 2)),
                new SequenceInputStream(new ByteArrayInputStream(Arrays.copyOfRange(frame, 2, 20)),
                        new ByteArrayInputStream(Arrays.copyOfRange(frame, 20, frame.length))));
        assertEquals("a message longer than one piece of the frame",
                new CipheredObjectInputStream(pieces, "frame-key").readObject());
    }

    @Test
    void oneCiphersModeLeavesOthersInTheirs() throws Exception {
        ByteArrayCipher chained = new ByteArrayCipher("k");
        try {
            chained.setMode("CBC");
            // A cipher made after the other one changed to CBC must still report ECB with PKCS5
            // padding.
            assertEquals("Rijndael/ECB/PKCS5Padding", new ByteArrayCipher("k").getCipher().getAlgorithm());
        } finally {
            // Restoring ECB in finally keeps a failed assertion from leaving CBC in place for
            // later tests.
            chained.setMode("ECB");
        }
    }
}
