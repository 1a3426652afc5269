package net;

import cmd.CmdInfo;

import logging.AppLog;

public class CmdLogger {

    // Logs the prefix followed by the command's type.
    public static void log(CmdInfo info, StringBuilder prefix, String tag) {
        AppLog.debug(tag, prefix.append(info.type).toString());
    }
}
