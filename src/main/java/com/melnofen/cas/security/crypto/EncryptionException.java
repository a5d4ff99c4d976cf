/*
 * Exception for encryption failures; both constructors pass straight to NestedException, the
 * second also keeping the causing exception.
 */
package com.melnofen.cas.security.crypto;

import blackboard.base.NestedException;

/**
 * exception class for encryption exceptions
 */
public class EncryptionException extends NestedException
{
   private static final long serialVersionUID = -5878391118619767510L;

   public EncryptionException(String msg)
   {
      super(msg);
   }
   public EncryptionException(String msg, Exception nestedException)
   {
      super(msg, nestedException);
   }
}
