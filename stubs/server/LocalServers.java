// Starts the replacement servers (stubs/server) from the command line, for trying the app's
// network code by hand; see README.md.
package server;

import java.io.File;
import java.nio.file.Files;

public class LocalServers {
    /**
     * Args: [oauth port] [file port] [trial port] [licence port] (default 8080 to 8083). Runs until
     * stopped.
     */
    public static void main(String[] args) throws Exception {
        int oauthPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int filePort = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
        int trialPort = args.length > 2 ? Integer.parseInt(args[2]) : 8082;
        int licensePort = args.length > 3 ? Integer.parseInt(args[3]) : 8083;
        OAuthServer oauth = new OAuthServer(oauthPort, "local-client", "local-secret").addApiKey("local-key");
        File folder = Files.createTempDirectory("uploads").toFile();
        FileServer files = new FileServer(filePort, folder);
        oauth.start();
        files.start();
        TrialServer trials = new TrialServer(trialPort, 7);
        trials.start();
        LicenseServer licenses = new LicenseServer(licensePort);
        licenses.start();
        System.out.println("OAuth2 server " + oauth.getBaseUrl() + " (client local-client / local-secret, API key local-key)");
        System.out.println("File server " + files.getBaseUrl() + " storing in " + folder);
        System.out.println("Trial server " + trials.getBaseUrl() + " (7-day trials)");
        System.out.println("Licence server " + licenses.getApiUrl() + " (refuses every key)");
        Thread.currentThread().join();
    }
}
