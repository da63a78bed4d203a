/*
 * Tests ServiceDownloadString, which downloads the URI set as its intent data. It reports the
 * result through a handler set on its binder and through a DOWNLOAD_DONE broadcast. Each test has
 * a FileServer whose folder holds page.txt. One test checks that group 1 of DOWNLOAD_PATTERN is
 * kept, and that no match gives a failure reading "No match found". Another holds one response
 * back on a raw socket to show that two downloads running at once are broadcast with their own
 * ids.
 */
package com.fenvolia.common.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.fenvolia.common.App;
import com.fenvolia.common.TestWait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import server.FileServer;

/**
 * ServiceDownloadString downloads a page from the replacement server and keeps the regex match.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDownloadStringTest {
    private FileServer server;

    @Before
    public void startServer() throws Exception {
        File folder = Files.createTempDirectory("pages").toFile();
        Files.write(new File(folder, "page.txt").toPath(), "<p>Your code is 4711.</p>".getBytes(StandardCharsets.UTF_8));
        server = new FileServer(0, folder);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The handler is set through onBind before startCommand, so it is in place before the download
     * can finish.
     */
    private ServiceDownloadString.DownloadStringDone download(String pattern) throws Exception {
        Intent intent = new Intent(App.getInstance(), ServiceDownloadString.class)
                .setData(Uri.parse(server.getBaseUrl() + "files/page.txt"))
                .putExtra(ServiceDownloadString.DOWNLOAD_ID, "page")
                .putExtra(ServiceDownloadString.DOWNLOAD_PATTERN, pattern)
                .putExtra(ServiceDownloadString.DOWNLOAD_PATTERN_GROUP, 1);
        ServiceController<ServiceDownloadString> controller = Robolectric.buildService(ServiceDownloadString.class, intent).create();
        AtomicReference<ServiceDownloadString.DownloadStringDone> done = new AtomicReference<>();
        ((ServiceDownloadString.DownloadStringBinder) controller.get().onBind(intent)).setDownloadDoneHandler(done::set);
        controller.startCommand(0, 1);
        // Polls until the handler has received the result, then returns it.
        TestWait.until(() -> done.get() != null);
        return done.get();
    }

    @Test
    public void downloadKeepsTheMatchedGroupOrFailsWithoutAMatch() throws Exception {
        // On "<p>Your code is 4711.</p>", group 1 of this pattern captures 4711, and the period
        // ends the \d+ run.
        ServiceDownloadString.DownloadStringDone found = download("code is (\\d+)");
        assertTrue(found.isSuccess());
        assertEquals("4711", found.getDownloadResult());

        ServiceDownloadString.DownloadStringDone missing = download("order (\\d+)");
        assertFalse(missing.isSuccess());
        assertEquals("No match found", missing.getDownloadResult());
    }

    @Test
    public void downloadsRunningAtOnceKeepTheirOwnIds() throws Exception {
        Map<String, String> idByResult = new ConcurrentHashMap<>();
        // Broadcasts are keyed by their result text, so each id can be matched to the page it
        // fetched.
        App.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                idByResult.put(intent.getStringExtra(ServiceDownloadString.DOWNLOAD_RESULT), intent.getStringExtra(ServiceDownloadString.DOWNLOAD_ID));
            }
        }, new IntentFilter(ServiceDownloadString.DOWNLOAD_DONE), Context.RECEIVER_EXPORTED);
        // One service instance receives both start commands, so it must keep each download's id
        // apart.
        ServiceController<ServiceDownloadString> controller = Robolectric.buildService(ServiceDownloadString.class).create();
        // the first page is answered only once the second download is done
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            controller.withIntent(new Intent().setData(Uri.parse("http://127.0.0.1:" + slow.getLocalPort() + "/")).putExtra(ServiceDownloadString.DOWNLOAD_ID, "first")).startCommand(0, 1);
            try (Socket first = slow.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(first.getInputStream(), StandardCharsets.US_ASCII));
                // Reads request lines up to the blank line that ends the headers, so the first
                // request has arrived before the second download starts.
                while (!request.readLine().isEmpty()) { }
                controller.withIntent(new Intent().setData(Uri.parse(server.getBaseUrl() + "files/page.txt")).putExtra(ServiceDownloadString.DOWNLOAD_ID, "second")).startCommand(0, 2);
                // The second download completes while the first is still waiting, so exactly one
                // broadcast has arrived at this point.
                TestWait.until(() -> idByResult.size() == 1);
                // The HTTP/1.0 response has no length header, and shutdownOutput marks the end of
                // its body.
                first.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\nfirst page".getBytes(StandardCharsets.US_ASCII));
                first.shutdownOutput();
                TestWait.until(() -> idByResult.size() == 2);
            }
        }
        // Each result text must map back to the id of the download that fetched it, even though
        // the first download finished last.
        assertEquals("first", idByResult.get("first page"));
        assertEquals("second", idByResult.get("<p>Your code is 4711.</p>"));
    }
}
