package cmd;

import java.util.LinkedHashMap;
import java.util.Map;

import http.NetworkCommand;

/**
 * A talk-server command with its form parameters, its extra parameters (sent as request headers)
 * and the callback that receives the answer.
 */
public class CmdRequest {
    public final CmdInfo cmdInfo;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, String> extraParams = new LinkedHashMap<>();
    public NetworkCommand.Callback callback;

    public CmdRequest(CmdInfo cmdInfo) {
        this.cmdInfo = cmdInfo;
    }
}
