package com.selbetix.ubercms_bc_sdk.utils;

/**
 * Raised, where no Context is at hand, when a server response can't be used; the message is the
 * one to show, the detailed message says what went wrong.
 */
public class BankSahayakException extends Exception {

    private final String detailedMessage;

    public BankSahayakException(String displayMessage, String detailedMessage) {
        super(displayMessage);
        this.detailedMessage = detailedMessage;
    }

    @Override
    public String toString() {
        return getMessage() + " (" + detailedMessage + ")";
    }
}
