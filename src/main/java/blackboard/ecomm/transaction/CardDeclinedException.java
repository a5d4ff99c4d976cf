package blackboard.ecomm.transaction;

import blackboard.base.NestedException;

/**
 * @see java.lang.Exception
 * @see blackboard.base.NestedException
 * @see blackboard.ecomm.transaction.CardDeclinedException
 *
 * @Exception
 *    Is thrown when any kind of exception occurs which is related
 *    to a customer Credit Card denial (by the associated Bank, 
 *    for insufficient funds, etc..).
 */
public class CardDeclinedException extends NestedException
{
   /** @see blackboard.base.NestedException */
   public CardDeclinedException(String msg)
   {
      super(msg);
   }

   /** @see blackboard.base.NestedException */
	public CardDeclinedException(String msg, Exception nestedException)
	{
		// Keeps the causing exception attached so it travels with the message.
		super(msg, nestedException);
	}

   /**
    * Fixed serial version keeps serialized instances readable while the class's fields stay
    * unchanged.
    */
   private static final long serialVersionUID = 8757850679675768485L;
}
