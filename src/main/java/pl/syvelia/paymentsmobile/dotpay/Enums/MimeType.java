package pl.syvelia.paymentsmobile.dotpay.Enums;

/**
 * Kind of a payment instruction resource: a PDF to download, a bank page, or a number to call.
 */
public enum MimeType {
    APPLICATION_PDF,
    TEXT_HTML,
    TEL
}
