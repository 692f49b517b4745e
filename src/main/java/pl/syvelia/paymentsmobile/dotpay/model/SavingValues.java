package pl.syvelia.paymentsmobile.dotpay.model;

import pl.syvelia.paymentsmobile.dotpay.model.Json.SaveValue;

/**
 * A stored name and value pair, in its own table (created by DBHelper) with SaveValue's columns.
 */
public class SavingValues extends SaveValue {
}
