/*
 * Immutable event that pairs a name with an integer status. The status is meant to be one of the
 * constants below: 10–16 cover synchronisation, page and dialog states, 20–22 cover service
 * connection, and 30–31 are error codes.
 */
package pl.syvelia.paymentsmobile.dotpay.events;

public class SyncEvent {
    /**
     * The codes are not in sequence: TASK is 14, between PAGE_LOADED (13) and SHOW_DIALOG (15), so
     * compare against the named constants rather than relying on numeric order.
     */
    public static final int START_SYNCHRONISE = 10;
    //синхронизация окончина
    public static final int STOP__SYNCHRONISE = 11;
    //синхронизация на паузе
    public static final int STOP__RETRY = 12;
    //индикация что страница загрузилась
    public static final int PAGE_LOADED=13;
    //запуск оповещения
    public static final int SHOW_DIALOG=15;
    //скрытие оповещения
    public static final int HIDE_DIALOG=16;

    //задача
    public static final int TASK = 14;
    //код ошибок
    public static final int ERROR_SERVER=30;
    public static final int ERROR_NETWORK=31;
    //процесс соединения с сервисом
    public static final int SERVICE_CONNECTION=20;

    public static final int SERVICE_DISCONNECTED=21;

    public static final int SERVICE_NOT_EXIST=22;

    private final String name;

    private final int status;

    public SyncEvent(String name, int status) {
        this.name = name;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }
}
