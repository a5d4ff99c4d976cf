/*
 * Seals each object with an encryption cipher built once from the key in the constructor, writes
 * the SealedObject to an object stream and flushes it. SealedObjectInputStream, built with the
 * same key, can then unseal it.
 */
package com.melnofen.cas.security.io;

import com.melnofen.cas.security.crypto.ByteArrayCipher;
import com.melnofen.webcas.util.LogWriter;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;

public class SealedObjectOutputStream {
	String key = null;
	ObjectOutputStream out = null;
	Cipher cipher = null;

	public SealedObjectOutputStream(OutputStream oout, String str_key)
			throws Exception {
		key = str_key;
		// The ObjectOutputStream writes its stream header, which the reader's ObjectInputStream
		// constructor must read before anything else.
		out = new ObjectOutputStream(oout);

		ByteArrayCipher bacipher = new ByteArrayCipher(key);
		bacipher.prepareEnCipher();
		cipher = bacipher.getCipher();
	}

	public SealedObjectOutputStream(ObjectOutputStream oout, String str_key)
			throws Exception {
		key = str_key;
		out = oout;

		ByteArrayCipher bacipher = new ByteArrayCipher(key);
		bacipher.prepareEnCipher();
		cipher = bacipher.getCipher();
	}

	public void writeObject(Serializable obj) throws Exception {
		Date start = new Date();
		SealedObject so = new SealedObject(obj, cipher);
		out.writeObject(so);
		out.flush();
		LogWriter.logPerf("Write SealedObject" + obj.getClass().getName(), start);
	}
}
