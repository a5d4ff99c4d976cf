/*
 * Reads one object per call from a frame made of a four-byte length followed by that many
 * encrypted bytes, then decrypts them with the stored key and deserializes the result. It is the
 * reading side of the frame format that CipheredObjectOutputStream writes, and each call consumes
 * one frame from the shared stream.
 */
package com.melnofen.cas.security.io;

import com.melnofen.cas.security.crypto.ByteArrayCipher;
import com.melnofen.webcas.util.LogWriter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Date;

public class CipheredObjectInputStream {
	String key = null;
	InputStream in = null;

	public CipheredObjectInputStream(InputStream ain, String str_key) {
		in = ain;
		key = str_key;
	}

	public Object readObject() throws Exception {

		Date start = new Date();

		byte b[] = new byte[4];
		in.readNBytes(b, 0, 4);
		LogWriter.logDebug("read :" + b[0] + ":" + b[1] + ":" + b[2] + ":"
				+ b[3]);
		// length prefix is little-endian
		int size = 0;
		// Rebuilds the size from b[3] down to b[0], so length bytes 44,1,0,0 give (1 << 8) | 44 =
		// 300.
		for (int i = 0; i < 4; i++) {
			size <<= 8;
			size |= (0xFF & b[3 - i]);
		}

		// read until the whole frame is in; the buffer grows only with the bytes that arrive
		byte buf[] = in.readNBytes(size);
		
		ByteArrayCipher bcipher = new ByteArrayCipher(key);
		byte dec_bytes[] = bcipher.decrypt(buf, key);

		LogWriter.logDebug("Buf length after decryption " + dec_bytes.length);

		ByteArrayInputStream bis = new ByteArrayInputStream(dec_bytes);
		ObjectInputStream tmp = new ObjectInputStream(bis);
		Object obj = tmp.readObject();
		
		LogWriter.logPerf("Reading Object", start);
		
		return obj;
	}
}
