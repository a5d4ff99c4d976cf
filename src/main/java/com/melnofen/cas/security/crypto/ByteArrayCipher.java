/*
 * Encrypts and decrypts byte arrays with a symmetric cipher from the platform security provider.
 * init joins the algorithm, mode and padding fields into a transformation string and creates the
 * one Cipher that all later calls share. Each encrypt, decrypt or prepare call derives a key from
 * a string, reinitializes that Cipher for its direction and, for encrypt and decrypt, runs
 * doFinal. setMode and setPadding change only fields, so init must run again before they reach the
 * Cipher; setIV must come before any call in a non-ECB mode.
 */
package com.melnofen.cas.security.crypto;

import blackboard.platform.encryption.SecurityProvider;

import com.melnofen.webcas.util.LogWriter;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Simple class for encrypting byte arrays. It uses the BB SecurityProvider and does no
 * byte conversion internally.
 */
public class ByteArrayCipher
{
  /**
   * With these defaults the transformation is "Rijndael/ECB/PKCS5Padding".
   */
  protected String enc_type           = "Rijndael";
  protected String enc_mode           = "ECB";
  protected String enc_pad            = "PKCS5Padding";
  protected Cipher cipher             = null;
  protected IvParameterSpec spec      = null;
  protected String system_key         = "Default Rijndael Pass Key";
  /**
   * When true the key string is replaced by its MD5 digest, giving 16 key bytes for any string
   * length; when false the string's own bytes are the key.
   */
  protected boolean isDigestKey       = true;

  /**
   * Every constructor only sets fields and then calls init, so an unsupported transformation fails
   * during construction.
   */
  public ByteArrayCipher() throws Exception
  {
    init();
  }

  /**
   * @param sskey secret system key
   */
  public ByteArrayCipher(String sskey) throws Exception
  {
    system_key = sskey;
    init();
  }

  public ByteArrayCipher(String algorithm, String sskey) throws Exception
  {
    enc_type = algorithm;
    system_key = sskey;
    init();
  }

  public ByteArrayCipher(String algorithm, String sskey, String padding) throws Exception
  {
    enc_type = algorithm;
    system_key = sskey;
    enc_pad = padding;
    init();
  }

  public void init() throws Exception
  {
    cipher = Cipher.getInstance(enc_type + "/" + enc_mode + "/" + enc_pad, SecurityProvider.getSecurityProvider());

    // default initialization vector.
    byte[] iv = null;
    // Only non-ECB modes need an IV. A random one of the cipher's block size is generated but kept
    // only when no spec exists yet, so an IV given through setIV before a re-init is preserved.
    if (!enc_mode.equals("ECB")) {
      SecureRandom sr = new SecureRandom();
      iv = new byte[cipher.getBlockSize()];
      sr.nextBytes(iv);
      if (this.spec == null) {
        spec = new IvParameterSpec(iv);
      }

    }
  }

  public byte[] encrypt(byte[] msg) throws Exception
  {
    if (system_key == null) {
      throw new Exception("Error: the system key is not set ");
    }
    return encrypt(msg, system_key);
  }

  public byte[] decrypt(byte[] msg) throws Exception
  {
    if (system_key == null) {
      throw new Exception("Error: the system key is not set ");
    }
    return decrypt(msg, system_key);
  }

  public void prepareEnCipher() throws Exception
  {
    prepareEnCipher(system_key);
  }

  public void prepareDeCipher() throws Exception
  {
    prepareDeCipher(system_key);
  }

  public void prepareEnCipher(String str_key) throws Exception
  {
    // Unlike encrypt, this only readies the shared Cipher; the caller then uses it through
    // getCipher.
    SecretKey akey = _createKey(str_key);
    if (enc_mode.equals("ECB")) {
      cipher.init(Cipher.ENCRYPT_MODE, akey);
    } else {
      cipher.init(Cipher.ENCRYPT_MODE, akey, spec);
    }
  }

  public void prepareDeCipher(String str_key) throws Exception
  {
    SecretKey akey = _createKey(str_key);
    if (enc_mode.equals("ECB")) {
      cipher.init(Cipher.DECRYPT_MODE, akey);
    } else {
      cipher.init(Cipher.DECRYPT_MODE, akey, spec);
    }
  }

  public byte[] encrypt(byte[] msg, String str_key) throws Exception
  {
    // Null or empty input returns null rather than an empty array; encrypt(new byte[0]) gives
    // null.
    if (msg == null || msg.length == 0) {
      return null;
    }
    // The start time feeds the timing entry written by logPerf after doFinal.
    Date start = new java.util.Date();

    SecretKey akey = _createKey(str_key);

    if (enc_mode.equals("ECB")) {
      cipher.init(Cipher.ENCRYPT_MODE, akey);
    } else {
      // Non-ECB modes reuse the same spec for every call, so decryption succeeds only with the IV
      // that was in place at encryption.
      cipher.init(Cipher.ENCRYPT_MODE, akey, this.spec);
    }

    // With PKCS5Padding the output is padded to a whole block: for a 16-byte block, 5 input bytes
    // give 16 and 16 input bytes give 32.
    byte[] encr = cipher.doFinal(msg);

    LogWriter.logPerf("encrypt", start);
    return (encr);
  }

  public byte[] decrypt(byte[] msg, String str_key) throws Exception
  {
    if (msg == null || msg.length == 0) {
      return null;
    }
    SecretKey akey = _createKey(str_key);
    if (enc_mode.equals("ECB")) {
      cipher.init(Cipher.DECRYPT_MODE, akey);
    } else {
      cipher.init(Cipher.DECRYPT_MODE, akey, this.spec);
    }

    byte[] deciph = cipher.doFinal(msg);
    return (deciph);
  }

  private SecretKey _createKey(String str_key) throws Exception
  {
    // A null key falls back to system_key, so encrypt(msg, null) behaves like encrypt(msg).
    if (str_key == null) {
      str_key = system_key;
    }

    MessageDigest md = MessageDigest.getInstance("MD5");
    byte[] bytekey;
    if (this.isDigestKey) {
      // getBytes uses the platform default charset, so the key bytes depend on it for non-ASCII
      // key strings.
      bytekey = md.digest(str_key.getBytes());
    } else {
      bytekey = str_key.getBytes();
    }

    // The key's algorithm comes from enc_type, so setType affects keys at once but reaches the
    // Cipher only after init.
    SecretKeySpec skSpec = new SecretKeySpec(bytekey, this.enc_type);

    return (skSpec);
  }

  public Cipher getCipher()
  {
    return cipher;
  }

  public void setIsDigestKey(boolean dk)
  {
    this.isDigestKey = dk;
  }

  public void setNoDigestKey()
  {
    this.isDigestKey = false;
  }

  public void setDigestKey()
  {
    this.isDigestKey = true;
  }

  public void setPadding(String pad)
  {
    enc_pad = pad;
  }

  public void setMode(String mode)
  {
    enc_mode = mode;
  }

  public void setType(String type)
  {
    enc_type = type;
  }

  public void setIV(byte[] iv)
  {
    spec = new IvParameterSpec(iv);
    LogWriter.logDebug("Setting IV to " + new String(iv));
  }
}
