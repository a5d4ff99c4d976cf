/* Stand-in for the payment gateway client's CcApiException: a failure to build or send a document. */
package com.clearcommerce.ccxclientapi;

public class CcApiException extends Exception {

    public CcApiException(String message) {
        super(message);
    }
}
