// Starts the replacement servers (stubs/server) from the command line, for trying the app's
// network code by hand; see README.md.
package server;

import java.io.File;
import java.nio.file.Files;

public class LocalServers {
    /**
     * Args: [oauth port] [file port] (default 8080 8081). Runs until stopped.
     */
    public static void main(String[] args) throws Exception {
        int oauthPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int filePort = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
        OAuthServer oauth = new OAuthServer(oauthPort, "local-client", "local-secret").addApiKey("local-key");
        File folder = Files.createTempDirectory("uploads").toFile();
        FileServer files = new FileServer(filePort, folder);
        oauth.start();
        files.start();
        System.out.println("OAuth2 server " + oauth.getBaseUrl() + " (client local-client / local-secret, API key local-key)");
        System.out.println("File server " + files.getBaseUrl() + " storing in " + folder);
        Thread.currentThread().join();
    }
}
