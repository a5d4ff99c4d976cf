package com.melnofen.ecomm.util;

/**
 * Helpers for card payments.
 */
public final class CreditCardUtil {

    private static long _lastStamp = 0;

    private CreditCardUtil() {
    }

    /**
     * Returns an order id for the gateway, unique within this JVM: the invoice id (0 when null),
     * the card's last four digits and a time stamp that grows with every call, e.g.
     * "42-1111-1718000000000".
     */
    public static String generateOrderId(String cardNumber, Integer invoiceId) {
        String last4 = "0000";
        if (cardNumber != null && cardNumber.trim().length() >= 4) {
            String card = cardNumber.trim();
            last4 = card.substring(card.length() - 4);
        }
        return (invoiceId == null ? "0" : invoiceId.toString()) + "-" + last4 + "-" + nextStamp();
    }

    private static synchronized long nextStamp() {
        _lastStamp = Math.max(System.currentTimeMillis(), _lastStamp + 1);
        return _lastStamp;
    }
}
