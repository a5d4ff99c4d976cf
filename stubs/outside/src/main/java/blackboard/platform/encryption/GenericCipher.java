/*
 * Stand-in for the host web platform's GenericCipher: a configured JCE cipher pair (BouncyCastle
 * provider) that turns text into Base64 cipher text and back.
 */
package blackboard.platform.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class GenericCipher
{
    private String _algorithm;
    private String _feedbackMode;
    private String _paddingScheme;
    private SecretKeySpec _secretKeySpec;
    private Cipher _encryptor;
    private Cipher _decryptor;

    protected GenericCipher()
    {
    }

    public void setAlgorithm(String algorithm)
    {
        _algorithm = algorithm;
    }

    public void setFeedbackMode(String feedbackMode)
    {
        _feedbackMode = feedbackMode;
    }

    public void setPaddingScheme(String paddingScheme)
    {
        _paddingScheme = paddingScheme;
    }

    /** The key bytes for the algorithm set before. */
    public void setSecretKeySpec(byte[] keyBytes)
    {
        _secretKeySpec = new SecretKeySpec(keyBytes, _algorithm);
    }

    public SecretKeySpec getSecretKeySpec()
    {
        return _secretKeySpec;
    }

    /** A new, uninitialised cipher for algorithm/mode/padding from the security provider. */
    public Cipher getCipherInstance() throws NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException
    {
        String transformation = _algorithm;
        if (_feedbackMode != null && _feedbackMode.length() > 0 && _paddingScheme != null && _paddingScheme.length() > 0)
        {
            transformation = _algorithm + "/" + _feedbackMode + "/" + _paddingScheme;
        }
        return Cipher.getInstance(transformation, SecurityProvider.getSecurityProvider());
    }

    public void setEncryptor(Cipher encryptor)
    {
        _encryptor = encryptor;
    }

    public void setDecryptor(Cipher decryptor)
    {
        _decryptor = decryptor;
    }

    /** The text encrypted and Base64-encoded; null gives null. */
    public synchronized String getEncryptedKey(String plainText) throws GeneralSecurityException
    {
        if (plainText == null)
        {
            return null;
        }
        byte[] encrypted = _encryptor.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    /** The reverse of getEncryptedKey; null gives null. */
    public synchronized String getDecryptedKey(String encryptedText) throws GeneralSecurityException
    {
        if (encryptedText == null)
        {
            return null;
        }
        byte[] decrypted;
        try
        {
            decrypted = _decryptor.doFinal(Base64.getDecoder().decode(encryptedText.trim()));
        }
        catch (IllegalArgumentException e)
        {
            throw new GeneralSecurityException("Not an encrypted value", e);
        }
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    /** The decrypted text with every character but the last 4 replaced by '*'; null gives null. */
    public String getMaskedDecryptedKey(String encryptedText) throws GeneralSecurityException
    {
        String plain = getDecryptedKey(encryptedText);
        if (plain == null)
        {
            return null;
        }
        int shown = Math.min(4, plain.length());
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < plain.length() - shown; i++)
        {
            masked.append('*');
        }
        masked.append(plain.substring(plain.length() - shown));
        return masked.toString();
    }
}
