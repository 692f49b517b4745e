/*
 * Wraps the text-only ClipboardManager it is given. Each call to save replaces whatever the
 * clipboard held with that text.
 */
package pl.syvelia.paymentsmobile.dotpay.utils;

import android.text.ClipboardManager;

/**
 * Puts plain text on the system clipboard.
 */
@SuppressWarnings("deprecation")
public class Clipboard {

    private final ClipboardManager clipboardManager;

    public Clipboard(ClipboardManager clipboardManager) {
        this.clipboardManager = clipboardManager;
    }

    public void save(String text) {
        clipboardManager.setText(text);
    }
}
