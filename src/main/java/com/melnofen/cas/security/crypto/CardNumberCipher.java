package com.melnofen.cas.security.crypto;

import blackboard.data.user.User;
import blackboard.ecomm.config.TSConfigUtil;
import blackboard.platform.encryption.GenericCipher;
import blackboard.util.StringUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Cipher for card number encryption/decryption.
 *
 */
public final class CardNumberCipher extends GenericCipher
{
    // secret key used for encryption/decryption
    private static final String DEFAULT_SECRET_KEY = "abcdefghijklmnop";

    /**
     * Factory method to create and return a Cipher configured for the given algorithm, feedback mode, padding scheme and secret key.
     *
     * @throws IllegalArgumentException if algorithm is null or empty.
     * @throws NoSuchAlgorithmException if the algorithm is not supported by the JCE.
     * @throws NoSuchPaddingException if the padding scheme is not supported by the JCE.
     * @throws InvalidKeyException if the secret key is inappropriate for the given algorithm.
     */
    public static CardNumberCipher createCardNumberCipher(String algorithm, String feedbackMode, String paddingScheme, byte[] secretKeyInput) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, Exception
    {
        CardNumberCipher cnc = new CardNumberCipher();
        if( StringUtil.isEmpty(algorithm)  )
        {
            throw new IllegalArgumentException();
        }
        cnc.setAlgorithm( algorithm );
        cnc.setFeedbackMode( feedbackMode );
        cnc.setPaddingScheme( paddingScheme );
        cnc.setSecretKeySpec( secretKeyInput );
        //---Generate Cipher Encryptor----------
        Cipher encryptor = cnc.getCipherInstance();
        encryptor.init( Cipher.ENCRYPT_MODE, cnc.getSecretKeySpec() );
        cnc.setEncryptor( encryptor );
        //----Generate Cipher Decryptor----------
        Cipher decryptor = cnc.getCipherInstance();
        decryptor.init( Cipher.DECRYPT_MODE, cnc.getSecretKeySpec() );
        cnc.setDecryptor( decryptor );
        
        return cnc;
    }

    /**
     * Factory method to create and return a configured Cipher instance using default settings.
     * The secret key is taken from TSConfigUtil.getEncryptKey(); if it is empty, a default key value is used.
     * The cipher uses Rijndael in ECB mode with PKCS5Padding.
     *
     * @throws NoSuchAlgorithmException if the algorithm is not supported by the JCE.
     * @throws NoSuchPaddingException if the padding scheme is not supported by the JCE.
     * @throws InvalidKeyException if the secret key is inappropriate for the given algorithm.
     */
    public static CardNumberCipher getDefaultInstance() throws Exception
    {
        String secretKey = TSConfigUtil.getEncryptKey();
        if ( StringUtil.isEmpty( secretKey ) )
        {
            // use the default property value
            secretKey = DEFAULT_SECRET_KEY;
        }
        byte[] keyBytes = secretKey.getBytes();
        CardNumberCipher cnc = createCardNumberCipher("Rijndael","ECB","PKCS5Padding",keyBytes);
        return cnc;
    }

    public static String getDecryptedCardNumber(final User user) throws Exception {
        try {
            CardNumberCipher cipher = CardNumberCipher.getDefaultInstance();
            return cipher.getDecryptedKey(user.getCardNumber());
        }
        catch (final Exception ex) {
            throw ex;
        }
    }
    
    /**
     * Hidden constructor.
     */
    private CardNumberCipher()
    {
        super();
    }
}
