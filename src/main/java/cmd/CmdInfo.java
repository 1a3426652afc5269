package cmd;

/**
 * Which talk-server command to run (type) and how (mode).
 */
public class CmdInfo {
    public final int type;
    public int mode;

    public CmdInfo(int type) {
        this.type = type;
    }
}
