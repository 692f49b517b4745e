/*
 * Static getters that the SDK screens read for colours, text styles, gravity, the history title
 * and feature switches. Only the two channel colours and customChannelViewMethod live in static
 * fields with setters. Every other getter returns a constant, so changing it means editing the
 * code. The fields belong to the process, so a setter call reaches every screen shown afterwards.
 */
package pl.syvelia.paymentsmobile.dotpay;

import android.view.Gravity;

/**
 * Look and behaviour of the SDK screens. Colours are colour resource ids, styles are style
 * resource ids (0 leaves the layout's own style). The host may change the two channel colours;
 * every other value is a fixed default.
 */
public class Configuration {

    /**
     * Starts as the SDK's default channel background id. setChannelBackgroundColor replaces it for
     * the rest of the process, and nothing here resets it.
     */
    private static int channelBackgroundColor = R.color.dpsdk_config_channel_background;
    private static int channelBackgroundItemColor = R.color.dpsdk_config_channel_item;
    /**
     * False until setCustomChannelViewMethod is called. The field is static, so the choice then
     * holds for every later payment in the process.
     */
    private static boolean customChannelViewMethod = false;

    public static int getToolBarBackgroundColor() {
        return R.color.dpsdk_config_toolbar;
    }

    public static int getToolBarTitleTextColor() {
        return R.color.dpsdk_config_toolbar_text;
    }

    public static int getButtonTitleTextColor() {
        return R.color.dpsdk_config_button_text;
    }

    /**
     * Used with View.setBackgroundResource, so a colour id works as well as a drawable id.
     */
    public static int getButtonBackgroundColorResource() {
        return R.color.dpsdk_config_button;
    }

    public static int getChannelBackgroundColor() {
        return channelBackgroundColor;
    }

    /**
     * Expects a colour resource id, not an ARGB value, because callers get resource ids from every
     * colour getter here.
     */
    public static void setChannelBackgroundColor(int channelBackgroundColor) {
        Configuration.channelBackgroundColor = channelBackgroundColor;
    }

    public static int getChannelBackgroundItemColor() {
        return channelBackgroundItemColor;
    }

    /**
     * Also a resource id. The pressed-item colour is not tied to it and stays the fixed default.
     */
    public static void setChannelBackgroundItemColor(int channelBackgroundItemColor) {
        Configuration.channelBackgroundItemColor = channelBackgroundItemColor;
    }

    public static int getChannelBackgroundPressItemColor() {
        return R.color.dpsdk_config_channel_item_pressed;
    }

    public static int getChannelItemTextColor() {
        return R.color.dpsdk_config_channel_text;
    }

    /**
     * Returns a Gravity constant rather than a resource id, unlike most getters here.
     */
    public static int getChannelTextGravity() {
        return Gravity.CENTER;
    }

    public static int getHistoryBackgroundColor() {
        return R.color.dpsdk_config_history_background;
    }

    public static int getHistoryBackgroundItemColor() {
        return R.color.dpsdk_config_history_item;
    }

    public static int getHistoryDividerColor() {
        return R.color.dpsdk_config_history_divider;
    }

    /**
     * Returns the same resource as getHistoryDividerColor, so the list and detail dividers always
     * match.
     */
    public static int getHistoryDetailDividerColor() {
        return R.color.dpsdk_config_history_divider;
    }

    public static int getPaymentDescriptionTextColor() {
        return R.color.dpsdk_config_text_secondary;
    }

    public static int getPaymentReceiverTextColor() {
        return R.color.dpsdk_config_text;
    }

    /**
     * Shares its resource with getPaymentReceiverTextColor, so the amount and the receiver are
     * drawn in one colour.
     */
    public static int getPaymentAmountTextColor() {
        return R.color.dpsdk_config_text;
    }

    /**
     * Every text style getter from here through getHistoryDetailsValueTextStyle returns 0.
     */
    public static int getHistoryDateTextStyle() {
        return 0;
    }

    public static int getHistoryDescriptionTextStyle() {
        return 0;
    }

    public static int getHistoryAmountTextStyle() {
        return 0;
    }

    public static int getHistoryTitleStyle() {
        return 0;
    }

    public static int getHistoryDetailsHeaderTitleTextStyle() {
        return 0;
    }

    public static int getHistoryDetailsTitleTextStyle() {
        return 0;
    }

    public static int getHistoryDetailsValueTextStyle() {
        return 0;
    }

    /**
     * A fixed Polish literal rather than a string resource, so it does not follow the device
     * language.
     */
    public static String getHistoryTitleText() {
        return "Historia płatności";
    }

    public static boolean isHistoryTitleVisible() {
        return true;
    }

    /**
     * Each switch from here through isPaymentDetailsResultEnable returns true, so those features
     * cannot be turned off without code changes.
     */
    public static boolean isRememberLastSelectedChannel() {
        return true;
    }

    public static boolean isLoadTransactionResultsMethod() {
        return true;
    }

    public static boolean isSaveTransactionResultsMethod() {
        return true;
    }

    public static boolean isPaymentResultEnabled() {
        return true;
    }

    public static boolean isPaymentDetailsResultEnable() {
        return true;
    }

    /**
     * Set when the host registers its own channel list screen.
     */
    public static void setCustomChannelViewMethod(boolean customChannelViewMethod) {
        Configuration.customChannelViewMethod = customChannelViewMethod;
    }

    /**
     * Sent as the application_version of the web payment query.
     */
    public static String getOS() {
        return "android";
    }
}
