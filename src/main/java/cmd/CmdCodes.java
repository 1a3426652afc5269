package cmd;

import talk.TalkRoomNotifier;

/**
 * The talk server's command types and their paths.
 */
public class CmdCodes {
    public static final int SET_FCM = 3;

    public static String getUrl(CmdInfo info) {
        if (info.type != SET_FCM) {
            throw new IllegalArgumentException("unknown command type: " + info.type);
        }
        return TalkRoomNotifier.serverUrl + "/setFcm";
    }
}
