/*
 * Tests HttpFileUpload against a local FileServer that is started for each test on its own
 * temporary folder and stopped afterwards. A request to upload/<name> is expected to be saved in
 * that folder under the same name, and the server's JSON reply is parsed into UploadReply. The
 * tests cover a map body sent as JSON, plain text set through getArgs, and a body written to a raw
 * HttpRequest output stream. One test also produces a storage failure on the server.
 */
package com.fenvolia.common.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvolia.common.TestWait;
import com.fenvolia.common.web.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import server.FileServer;

/**
 * Uploads reach the replacement file server (stubs/server/FileServer), which stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpFileUploadTest {
    /**
     * The name and size fields are filled from the server's reply by their names.
     */
    static class UploadReply {
        String name;
        int size;
    }

    private FileServer server;
    private File folder;

    @Before
    public void startServer() throws Exception {
        folder = Files.createTempDirectory("uploads").toFile();
        // Port 0 lets the system choose a free port, and getBaseUrl carries that port into every
        // request URL.
        server = new FileServer(0, folder);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void jsonBodyIsStoredAndAStorageFailureIsReported() throws Exception {
        // The single-entry map becomes the JSON body {"code":"12345"}.
        UploadReply reply = new HttpFileUpload().doRequest(null, server.getBaseUrl() + "upload/settings.json",
                FileUpload.HttpMethod.POST, UploadReply.class, Collections.singletonMap("code", "12345"));
        assertEquals("settings.json", reply.name);
        String stored = new String(Files.readAllBytes(new File(folder, "settings.json").toPath()), StandardCharsets.UTF_8);
        assertEquals("{\"code\":\"12345\"}", stored);
        // The stored JSON is 16 ASCII characters, so its character count equals the byte size the
        // server reports.
        assertEquals(stored.length(), reply.size);

        // The file goes first because File.delete fails on a folder that is not empty. Once the
        // folder is gone the server has nowhere to write, and its error message has to reach the
        // caller inside the IOException.
        assertTrue(new File(folder, "settings.json").delete() && folder.delete());
        try {
            new HttpFileUpload().doRequest(null, server.getBaseUrl() + "upload/again.json",
                    FileUpload.HttpMethod.PUT, UploadReply.class, Collections.singletonMap("code", "1"));
            fail("the server could not store it");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Can't store again.json"));
        }
    }

    @Test
    public void textInputIsStoredAndItsStreamsClosed() throws Exception {
        AtomicInteger closed = new AtomicInteger();
        // Wraps each stream that getInputStream hands out so that every close call is counted.
        HttpFileUpload upload = new HttpFileUpload() {
            @Override
            protected InputStream getInputStream(String text) throws IOException {
                return new FilterInputStream(super.getInputStream(text)) {
                    @Override
                    public void close() {
                        closed.incrementAndGet();
                    }
                };
            }
        };
        // The text is given through getArgs, so no parameter map is passed to doRequest.
        upload.getArgs().setInput("Scanned: 12345");
        upload.doRequest(null, server.getBaseUrl() + "upload/scan.txt", FileUpload.HttpMethod.POST, UploadReply.class, null);
        assertEquals("Scanned: 12345", new String(Files.readAllBytes(new File(folder, "scan.txt").toPath()), StandardCharsets.UTF_8));
        // once for the length measurement, once for the upload
        assertEquals(2, closed.get());
    }

    @Test
    public void aBodyWrittenToARequestStreamIsStored() throws Exception {
        try (OutputStream out = new HttpRequest().getOutputStream(server.getBaseUrl() + "upload/note.txt", "POST")) {
            out.write("Hello".getBytes(StandardCharsets.UTF_8));
        }
        File stored = new File(folder, "note.txt");
        // The file is checked by polling rather than once, because it may be written after the
        // stream has closed.
        TestWait.until(() -> stored.isFile() && "Hello".equals(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8)));
    }
}
