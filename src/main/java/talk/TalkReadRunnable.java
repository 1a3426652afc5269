/*
 * Holds a notifier, a message and a context so that removing the room's notification, tagged with
 * msg.idx, can be handed to a thread or handler and run later.
 */
package talk;

import android.content.Context;

import message.RoomMessage;

/**
 * Removes a room's notification once its messages are read.
 */
public class TalkReadRunnable implements Runnable {
    private final TalkRoomNotifier notifier;
    private final RoomMessage msg;
    private final Context context;

    public TalkReadRunnable(TalkRoomNotifier notifier, RoomMessage msg, Context context) {
        this.notifier = notifier;
        this.msg = msg;
        this.context = context;
    }

    @Override
    public void run() {
        notifier.cancel(context, msg);
    }
}
