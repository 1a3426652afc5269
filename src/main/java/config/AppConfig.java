package config;

/**
 * Where the app's servers are. Both point at this machine, where the talk-server stand-in listens.
 */
public class AppConfig {
    // The web site whose cookies hold the keep-login setting.
    public static String domain = "http://localhost:8080";
    // The talk server. Empty means no talk server is set up.
    public static String serverUrl = "http://localhost:8080";
}
