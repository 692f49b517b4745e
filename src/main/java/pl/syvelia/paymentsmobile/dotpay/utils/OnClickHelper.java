/*
 * Decides which card data to remember after a one-click card payment. Flags and the security code
 * are read from the sender information map of the current payment model, and are written through
 * PaymentManager and the preferences manager. Which path runs depends on whether one-click data is
 * already stored and whether the model marks this as a next payment.
 */
package pl.syvelia.paymentsmobile.dotpay.utils;

import java.util.Map;

import pl.syvelia.paymentsmobile.dotpay.AppSDK;
import pl.syvelia.paymentsmobile.dotpay.managers.PaymentManager;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.model.PaymentModel;

public class OnClickHelper {


    /**
     * There are three cases. With stored data and a next payment, only the security code may be
     * saved. With stored data but no next payment, a set card-store flag replaces the stored data
     * with this result's card info and optionally its code. With no stored data, card info present
     * in the result is stored and the code optionally saved.
     */
    public static void handleOneClick(PaymentResult paymentResult) {
        PaymentModel paymentModel = AppSDK.getInstance().getDataManager().getPaymentModel();
        L.d("notifyMessage   handleOneClick ");
        AppSDK.getInstance().getDataManager().setPaymentResult(paymentResult);
        if(PaymentManager.getInstance().isOneClickDataAvailable()){
            if(AppSDK.getInstance().getDataManager().getPaymentModel().isNextPaymentDone()){
                L.w("notifyMessage  kolejny wybór płatnosci one clikiem płatnosc przy uzyciu tej samej karty");
                // The flag counts as set only when its value is "1", ignoring case, so "0", any
                // other text or a missing key leaves the code unsaved.
                if(isStoreCVV(paymentModel)){
                    L.w("notifyMessage clikiem płatnosc przy uzyciu tej samej karty ->> zpisujemy  cvv 1");
                    AppSDK.getInstance().getPreferencesManager().addCreditStoreSecurityCode(getCredit_card_security_code(paymentModel));
                }
            } else {
                if(isStoreCardInfo(paymentModel)){
                    L.d("notifyMessage  isStoreCVV: kolejna \u00feroba płatnosci  onclikiem Nastapil wybór innej karty");
                    // Old one-click data is cleared before the new card info is added; if the
                    // result has no card info, the stored data stays cleared.
                    PaymentManager.getInstance().clearOneClickData();
                    if(paymentResult.getCreditCardInfo() != null){
                        AppSDK.getInstance().getPreferencesManager().addCreditCardInfo(paymentResult.getCreditCardInfo());
                    }
                    if(isStoreCVV(paymentModel)){
                        L.d("notifyMessage  :  próba zapisu cvv  zapisujemy CVV 2");
                        AppSDK.getInstance().getPreferencesManager().addCreditStoreSecurityCode(getCredit_card_security_code(paymentModel));
                    }
                }
            }
        } else {
            L.d("notifyMessage  : pierwsza próba płatności  onclikiem");
            if(paymentResult.getCreditCardInfo() != null){
                // Without card info in the result nothing is stored, not even the security code.
                PaymentManager.getInstance().storeCardData(paymentResult.getCreditCardInfo());
                if(isStoreCVV(paymentModel)){
                    L.d("notifyMessage  : pierwsza próba płatności  zapisujemy CVV 3");
                    AppSDK.getInstance().getPreferencesManager().addCreditStoreSecurityCode(getCredit_card_security_code(paymentModel));
                }
            }
        }

    }


    private static boolean isStoreCVV(PaymentModel paymentModel) {
        L.i("ResultFragment.isStoreCVV() ");
        boolean result;
        String isChecked = isCVVChecked(paymentModel);
        if (!isChecked.isEmpty() && isChecked.equalsIgnoreCase("1")) {
            result = true;
            L.i("ResultFragment.isStoreCVV() zapamiętaj cvv ");
        } else {
            result = false;
            L.i("ResultFragment.isStoreCVV() nie pamietaj zapamiętaj cvv ");
        }

        L.d("isStoreCVV() returned " + result);
        return result;
    }

    /**
     * Keys match ignoring case and the loop does not stop at the first hit. If two keys differ
     * only in case, the later one in the map's iteration order wins. No match, or a null map,
     * gives an empty string.
     */
    private static String isCVVChecked(PaymentModel paymentModel) {
        String result = "";
        Map<String, String> sender_additional_informationList = paymentModel.getSenderInformation();

        if (sender_additional_informationList != null) {
            for (Map.Entry<String, String> entry : sender_additional_informationList.entrySet()) {
                if (entry.getKey().equalsIgnoreCase("credit_card_store_security_code")) {
                    L.d("notifyMessage  :Sprawdzamy czy check box cvv jest checked : " + entry.getValue());
                    result = entry.getValue();
                }
            }
        }
        L.d("isCVVChecked() returned " + result);


        return result;
    }

    /**
     * Returns the sender's security code, or an empty string when the key or the map is missing.
     * That empty string is passed on unchanged to the preferences manager.
     */
    private static String getCredit_card_security_code(PaymentModel paymentModel) {
        String result = "";
        Map<String, String> sender_additional_informationList = paymentModel.getSenderInformation();

        if (sender_additional_informationList != null) {
            for (Map.Entry<String, String> entry : sender_additional_informationList.entrySet()) {
                if (entry.getKey().equalsIgnoreCase("credit_card_security_code")) {
                    result = entry.getValue();
                }
            }
        }


        return result;
    }

    /**
     * Applies the same "1" rule to the card-store flag: a value of "1" returns true, while the
     * empty string from a missing key returns false.
     */
    private static boolean isStoreCardInfo(PaymentModel paymentModel) {
        boolean result;
        String isChecked = isCreditCardDataChecked(paymentModel);
        if (!isChecked.isEmpty() && isChecked.equalsIgnoreCase("1")) {
            result = true;
        } else {
            result = false;
        }
        L.d("isStoreCardInfo() returned " + result);
        return result;
    }

    private static String isCreditCardDataChecked(PaymentModel paymentModel) {
        String result = "";
        Map<String, String> sender_additional_informationList = paymentModel.getSenderInformation();
        if (sender_additional_informationList != null) {
            for (Map.Entry<String, String> entry : sender_additional_informationList.entrySet()) {
                if (entry.getKey().equalsIgnoreCase("credit_card_store")) {
                    result = entry.getValue();
                }
            }
        }
        L.d("isCreditCardDataChecked() returned " + result);
        return result;
    }

    private static String getCredit_card_code(PaymentModel paymentModel) {
        String result = "";
        Map<String, String> sender_additional_informationList = paymentModel.getSenderInformation();

        if (sender_additional_informationList != null) {
            for (Map.Entry<String, String> entry : sender_additional_informationList.entrySet()) {
                if (entry.getKey().equalsIgnoreCase("credit_card_security_code")) {
                    result = entry.getValue();
                }
            }
        }
        return result;
    }

}
