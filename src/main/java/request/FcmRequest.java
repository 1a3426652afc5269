package request;

import cmd.CmdRequest;

/**
 * The registration of a push token with the talk server.
 */
public class FcmRequest {
    public CmdRequest cmdRequest;
}
