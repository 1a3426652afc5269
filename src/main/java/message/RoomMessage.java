package message;

/**
 * A talk-room push message: its kind (launch), its sender, its room (idx) and its text.
 */
public class RoomMessage {
    public final int type;
    public String launch;
    public String userId;
    public String idx;
    public String message;

    public RoomMessage(int type) {
        this.type = type;
    }
}
