/*
 * Serializes an object into memory, encrypts the bytes with the stored key, and writes them as one
 * frame: four little-endian length bytes followed by the ciphertext, then flushes.
 * CipheredObjectInputStream reads the same frame back.
 */
package com.melnofen.cas.security.io;

import com.melnofen.cas.security.crypto.ByteArrayCipher;
import com.melnofen.webcas.util.LogWriter;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class CipheredObjectOutputStream {
	String key = null;
	OutputStream out = null;

	public CipheredObjectOutputStream(OutputStream oout, String str_key) {
		key = str_key;
		out = oout;
	}

	public void writeObject(Object obj) throws Exception {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ByteArrayCipher bcipher = new ByteArrayCipher(key);
		ObjectOutputStream tmp = new ObjectOutputStream(bos);
		tmp.writeObject(obj);
		// The flush puts every serialized byte into bos before toByteArray copies it out.
		tmp.flush();
		
		byte buf[] = bos.toByteArray();
		LogWriter.logDebug(" buf size before encryption " + buf.length);
		byte enc_bytes[] = bcipher.encrypt(buf, key);
		
		LogWriter.logDebug(" buf size after encryption " + enc_bytes.length);
		
		// length prefix is written little-endian
		int size = enc_bytes.length;
		byte b[] = new byte[4];
		// Byte i takes bits 8i to 8i+7, so a 300-byte ciphertext writes the length bytes 44,1,0,0.
		for (int i = 0; i < 4; i++) {
			b[i] = (byte) ((size >>> (i * 8)) & 0xff);
		}
		LogWriter.logDebug("size bytes :" + b[0] + ":" + b[1] + ":" + b[2]
				+ ":" + b[3]);
		out.write(b);
		out.write(enc_bytes);
		out.flush();

		LogWriter.logDebug(" ---------------- wrote  " + enc_bytes.length);

	}
}
