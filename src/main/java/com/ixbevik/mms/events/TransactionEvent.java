package com.ixbevik.mms.events;

/**
 * Events about transactions
 */
public class TransactionEvent {

    /**
     * An event about reloading the credit
     * for updating screens
     */
    public static class ReloadCreditEvent {
    }
}
