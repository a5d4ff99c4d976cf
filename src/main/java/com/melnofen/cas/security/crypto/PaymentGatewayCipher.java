package com.melnofen.cas.security.crypto;

import blackboard.platform.encryption.GenericCipher;
import blackboard.util.StringUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public final class PaymentGatewayCipher extends GenericCipher
{
    /**
     * Factory method to create and return a Cipher configured for the given algorithm, feedback mode, padding scheme and secret key.
     *
     * @param algorithm
     * @param feedbackMode
     * @param paddingScheme
     * @param secretKeyInput
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     */
    public static PaymentGatewayCipher createPaymentGatewayCipher(String algorithm, String feedbackMode, String paddingScheme, byte[] secretKeyInput) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, Exception
    {
        PaymentGatewayCipher pgc = new PaymentGatewayCipher();
        if( StringUtil.isEmpty(algorithm)  )
        {
            throw new IllegalArgumentException();
        }
        pgc.setAlgorithm( algorithm );
        pgc.setFeedbackMode( feedbackMode );
        pgc.setPaddingScheme( paddingScheme );
        pgc.setSecretKeySpec( secretKeyInput );
        //---Generate Cipher Encryptor----------
        Cipher encryptor = pgc.getCipherInstance();
        encryptor.init( Cipher.ENCRYPT_MODE, pgc.getSecretKeySpec() );
        pgc.setEncryptor( encryptor );
        //----Generate Cipher Decryptor----------
        Cipher decryptor = pgc.getCipherInstance();
        decryptor.init( Cipher.DECRYPT_MODE, pgc.getSecretKeySpec() );
        pgc.setDecryptor( decryptor );
        
        return pgc;
    }

    /**
     * Factory method to create and return a Cipher instance for the given key,
     * using Rijndael in ECB mode with PKCS5Padding.
     *
     * @param Key, secret key value
     * @return PGC
     * @throws IllegalArgumentException if the key is null or empty.
     * @throws Exception
     */
    public static PaymentGatewayCipher getDefaultInstance(String Key) throws Exception
    {
        if ( StringUtil.isEmpty( Key ) )
        {
        	throw new IllegalArgumentException();
        }
        byte[] keyBytes = Key.getBytes();
        PaymentGatewayCipher pgc = createPaymentGatewayCipher("Rijndael","ECB","PKCS5Padding",keyBytes);
        return pgc;
    }

    /**
     * Hidden constructor.
     */
    private PaymentGatewayCipher()
    {
        super();
    }
}
