/*
 * Turns status and transaction-type strings into enum values by comparing them case-insensitively
 * against fixed candidates in a set order. The first match is returned, and
 * IllegalArgumentException is thrown when nothing matches.
 */
package pl.syvelia.paymentsmobile.dotpay.utils;

import pl.syvelia.paymentsmobile.dotpay.Enums.StateType;
import pl.syvelia.paymentsmobile.dotpay.Enums.TransactionType;

/**
 * Helping to parse status. From String to Enum.
 */
public class StatusParser {

    /**
     * The input is compared with StatusConstants values, ignoring case. A null argument throws
     * NullPointerException at the first comparison, and a string matching no constant reaches the
     * throw at the end.
     */
    public static TransactionType parseTransactionType(String transactionType) {

        if (transactionType.equalsIgnoreCase(StatusConstants.REFUND)) {
            return TransactionType.REFUND;
        } else if (transactionType.equalsIgnoreCase(StatusConstants.INTERNAL_PAYMENT)) {
            return TransactionType.INTERNAL_PAYMENT;
        } else if (transactionType.equalsIgnoreCase(StatusConstants.COMPLAINT)) {
            return TransactionType.COMPLAINT;
        } else if (transactionType.equalsIgnoreCase(StatusConstants.WARRANTY)) {
            return TransactionType.WARRANTY;
        } else if (transactionType.equalsIgnoreCase(StatusConstants.PAYMENT)) {
            return TransactionType.PAYMENT;
        } else if (transactionType.equalsIgnoreCase(StatusConstants.PAYMENT_MULTIMERCHANT_PARENT)) {
            return TransactionType.PAYMENT_MULTIMERCHANT_PARENT;
        }
        throw new IllegalArgumentException("Type string has invalid value");
    }

    /**
     * Compares against lowercase literals ignoring case, so "COMPLETED", "Completed" and
     * "completed" all give StateType.COMPLETED. Underscored names must match apart from case:
     * "processing realization" with a space falls through to the exception, and so does a
     * null-free but unknown string such as "pending".
     */
    public static StateType parseStateType(String status) {
        if (status.equalsIgnoreCase("completed")) {
            return StateType.COMPLETED;
        } else if (status.equalsIgnoreCase("new")) {
            return StateType.NEW;
        } else if (status.equalsIgnoreCase("processing")) {
            return StateType.PROCESSING;
        } else if (status.equalsIgnoreCase("rejected")) {
            return StateType.REJECTED;
        } else if (status.equalsIgnoreCase("processing_realization")) {
            return StateType.PROCESSING_REALISATION;
        } else if (status.equalsIgnoreCase("processing_realization_waiting")) {
            return StateType.PROCESSING_REALISATION_WAITING;
        }
        throw new IllegalArgumentException("State string has invalid value");
    }
}
