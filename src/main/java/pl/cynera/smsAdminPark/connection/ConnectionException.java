/*
 * Carries a parsed ErrorResponse for a failed request and turns its messages into one popup text
 * shown on the main activity.
 */
package pl.cynera.smsAdminPark.connection;

import pl.cynera.smsAdminPark.MainActivity;

public class ConnectionException extends Exception {

    public ErrorResponse errorResponse;

    public ConnectionException(String json) {
        super("ErrorResponse");
        try {
            // A parse failure is only printed, leaving errorResponse null.
            this.errorResponse = ErrorResponse.getInstance(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void getPopupMessage(MainActivity main) {
        String message;
        try {
            message = "";
            if (errorResponse.messages != null && errorResponse.messages.size() > 0) {
                for (ErrorResponse.Error error : errorResponse.messages) {
                    if (message.length() > 0) {
                        message += "\n";
                    }
                    message += error.message;
                }
            }
        } catch (Exception ex) {
            // Reached when errorResponse is null. An empty messages list instead shows an empty
            // popup.
            message = "Błąd połączenia, informacja o błędzie nie zdefiniowana!";
        }
        main.showPopupOk(message);
    }
}
