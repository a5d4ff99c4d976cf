/*
 * Reads javax.crypto.SealedObject instances from an object stream and unseals each one with a
 * decryption cipher. The cipher is built once from the key in the constructor and reused on every
 * read. It is the reading side of SealedObjectOutputStream.
 */
package com.melnofen.cas.security.io;

import com.melnofen.cas.security.crypto.ByteArrayCipher;
import com.melnofen.webcas.util.LogWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;

public class SealedObjectInputStream {
	String key = null;
	ObjectInputStream in = null;
	Cipher cipher = null;

	public SealedObjectInputStream(InputStream ain, String str_key)
			throws Exception {

		in = new ObjectInputStream(ain) {
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				String name = desc.getName();
				// Only SealedObject and byte arrays ("[B" is the JVM name of byte[]) may be
				// resolved; any other class name raises InvalidClassException before that class is
				// loaded.
				if (!SealedObject.class.getName().equals(name)
						&& !"[B".equals(name)) {
					throw new InvalidClassException(name,
							"Unexpected class in sealed object stream");
				}
				return super.resolveClass(desc);
			}
		};
		key = str_key;

		ByteArrayCipher bacipher = new ByteArrayCipher(key);
		bacipher.prepareDeCipher();
		cipher = bacipher.getCipher();
	}
	
	public SealedObjectInputStream(ObjectInputStream ain, String str_key)
			throws Exception {

		in = ain;
		key = str_key;

		ByteArrayCipher bacipher = new ByteArrayCipher(key);
		bacipher.prepareDeCipher();
		cipher = bacipher.getCipher();
	}

	public Object readObject() throws Exception {

		Date start = new Date();
		SealedObject so = (SealedObject) in.readObject();
		Object obj = so.getObject(cipher);
		LogWriter.logPerf("Reading SealedObject: "+ obj.getClass().getName(), start);
		return obj;
	}
}
