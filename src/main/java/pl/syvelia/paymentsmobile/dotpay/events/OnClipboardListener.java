package pl.syvelia.paymentsmobile.dotpay.events;

/**
 * Called with the text whose copy icon was tapped.
 */
public interface OnClipboardListener {

    void onSelectClipboardIcon(String text);
}
