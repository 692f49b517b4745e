/*
 * Read-only response holder with no setters: status, description and motion_status have getters,
 * while Id has none and appears only in toString, whose output is labelled
 * PostNotificationResponse.
 */
package pl.syvelia.paymentsmobile.dotpay.model;

public class UnregisterNotificationResponse {

    private String status;
    private Long Id;
    private String description;
    private int motion_status;

    public String getStatus() {
        return status;
    }

    public int getMotion_status() {
        return motion_status;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "PostNotificationResponse{" +
                "Id=" + Id +
                ", status='" + status + '\'' +
                ", motion_status=" + motion_status +
                ", description='" + description + '\'' +
                '}';
    }
}
