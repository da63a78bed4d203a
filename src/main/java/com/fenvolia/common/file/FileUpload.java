/*
 * Sends an HTTP request whose payload can be a JSON body, a raw input stream, or both as a
 * multipart/related message, and turns the response into an ActionFireResultPayload. Subclasses
 * say how to validate, measure and open the input. uploadFile either hands the work to a
 * background job and waits for its result, or does the work inline: it validates the input,
 * configures the connection, measures the payload with a dry run of writeOutput, writes the
 * payload and then parses the reply. All settings travel in one UploadArgs, which getArgs creates
 * once and keeps.
 */
package com.fenvolia.common.file;

import android.annotation.TargetApi;
import android.os.Build;

import com.google.gson.Gson;
import com.fenvolia.common.App;
import com.fenvolia.common.GsonHolder;
import com.fenvolia.common.TaskerKeys;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.ActionFireResultPayload;
import com.fenvolia.common8.ApiLevel;
import com.fenvolia.log.ActivityLogTabs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import callbacks.Callback;
import functions.Mapper;
import functions.ProgressCallback;

public abstract class FileUpload<TInput> {
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    /**
     * BOUNDARY_START is BOUNDARY with the two dashes that open each part; the Content-Type header
     * carries BOUNDARY alone.
     */
    private static final String BOUNDARY_START = "--sampleuploadMOTHERFOCKERMUAHAHA";
    private static final String BOUNDARY = "sampleuploadMOTHERFOCKERMUAHAHA";
    private UploadArgs args;

    /**
     * Creates the args on first use and returns the same object after that, so values set for one
     * request stay in place for the next unless they are overwritten.
     */
    public <T> UploadArgs<T> getArgs() {
        if (args == null)
            args = new UploadArgs();
        return args;
    }

    /**
     * Subclasses return true to send "application/json; charset=utf-8" instead of plain
     * application/json for JSON-only bodies.
     */
    protected boolean addCharsetUtf8() {
        return false;
    }

    private void setJsonContentType(HttpURLConnection connection) {
        String value = "application/json";
        if (addCharsetUtf8())
            value += "; charset=utf-8";
        connection.setRequestProperty(CONTENT_TYPE_HEADER, value);
    }

    public enum HttpMethod {
        GET,POST,DELETE,PUT
    }

    /**
     * Returns the UTF-8 byte count, not the character count, so an é in the body counts as 2. With
     * dryRun set it only counts, which lets out be null.
     */
    protected static long writeBody(String body, OutputStream out, boolean dryRun) throws IOException {
        byte[] data = body.getBytes("UTF-8");
        if (!dryRun)
            out.write(data);
        return data.length;
    }

    /**
     * Copies the input to out in 1024-byte reads and reports progress in KB. The return value is
     * always getInputLength, or 0 when that is null, so the dry run and the real write give the
     * same number.
     */
    private <T> long writeFile(UploadArgs<T> args, TInput input, OutputStream out, ProgressCallback<Long, Long> progressCallback, boolean dryRun) throws IOException {
        App.getInstance();
        InputStream inputStream = getInputStream(input);
        byte[] buffer = new byte[1024];
        int read;
        Long totalBytesWritten = 0l;
        Long lengthInKb = null;
        Long progressEveryFewKb = null;
        Long lengthInBytes = getInputLength(input);
        Long step = 100l;
        if (lengthInBytes != null) {
            lengthInKb = lengthInBytes / 1024;
            if (args.isProgressEveryChunk()) {
                progressEveryFewKb = 1l;
            } else {
                // Unless every chunk is requested, progress is reported every twentieth of the
                // input but no more often than every 100 reads. A 4,882 KB input gives 4882 / 20 =
                // 244. A 200 KB input gives 10, which is raised to 100.
                progressEveryFewKb = Math.max(lengthInKb / 20, step);
            }
        }

        // The dry run opens the stream only to close it and reads nothing.
        if (dryRun) {
            inputStream.close();
            return lengthInBytes == null ? 0: lengthInBytes;
        }

        int iteration = 0;
        try {
            while ((read = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                out.flush();
                totalBytesWritten += read;
                // Iteration 0 always reports. With an unknown length, only the final report below
                // happens.
                if (progressEveryFewKb != null && iteration % progressEveryFewKb == 0 && progressCallback != null) {
                    if (lengthInKb != null) {
                        Long bytesWrittenInKb = totalBytesWritten / 1024;
                        progressCallback.run(bytesWrittenInKb, lengthInKb);
                    }
                }
                iteration++;
            }
        } finally {
            inputStream.close();
        }
        // Once the copy ends, sends step as both values, 100 of 100, even when the length was
        // unknown.
        if (progressCallback != null)
            progressCallback.run(step, step);
        return lengthInBytes == null ? 0: lengthInBytes;
    }

    protected abstract Long getInputLength(TInput input);

    protected abstract InputStream getInputStream(TInput input) throws IOException;

    protected abstract ActionFireResult isValidInput(TInput input);

    /**
     * Writes the JSON part's header line, a blank line, the JSON text and another blank line.
     */
    private static long writeMultipartBody(String body, OutputStream out, boolean dryRun) throws IOException {
        long total = 0;
        total+= writeBody("Content-Type: application/json; charset=UTF-8\n", out, dryRun);
        total+= writeBody("\n" + body + "\n\n", out, dryRun);
        return total;
    }
    /**
     * The file part gets an octet-stream header and a blank line before the raw bytes.
     */
    private <T> long writeMultipartFile(UploadArgs<T> args, TInput input, OutputStream out, ProgressCallback<Long, Long> callback, boolean dryRun) throws IOException {
        long total = 0;
        total+= writeBody("Content-Type: application/octet-stream\n\n", out, dryRun);
        total+=writeFile(args, input, out, callback, dryRun);
        return total;

    }

    private static long writeBoundaryEnd(OutputStream out, boolean dryRun) throws IOException {
        long total = 0;
        total += writeBody("\n--" + BOUNDARY + "--", out, dryRun);
        return total;
    }

    private static long writeNewBoundaryStart(OutputStream out, boolean dryRun) throws IOException {
        long total = 0;
        total += writeBody(BOUNDARY_START + "\n", out, dryRun);
        return total;

    }

    /**
     * Chooses the format from what is present. Body and input give a two-part multipart/related
     * message, input alone gives a raw octet-stream, body alone gives a JSON document, and neither
     * writes nothing and returns 0. Headers are set in both passes, but the output stream is
     * opened only when dryRun is false. The return value is the total byte count.
     */
    private <T> long writeOutput(UploadArgs<T> args, TInput input, HttpURLConnection connection, boolean dryRun) throws IOException {
        Object body = args.getBody();
        long total = 0;
        OutputStream out = null;
        if (body != null && input != null) {
            setMultipartHeader(connection);

            if (!dryRun)
                out = connection.getOutputStream();
            // The multipart message runs in this order: boundary, JSON part, boundary, file part,
            // closing boundary.
            total += writeNewBoundaryStart(out, dryRun);
            total += writeMultipartBody(GsonHolder.getGson().toJson(body), out, dryRun);
            total += writeNewBoundaryStart(out, dryRun);

            total += writeMultipartFile(args, input, out, args.getProgressListener(), dryRun);
            total += writeBoundaryEnd(out, dryRun);
            if (!dryRun)
                out.close();
        } else if (input != null) {
            setMultipartHeader(connection);

            connection.setRequestProperty(CONTENT_TYPE_HEADER, "application/octet-stream");
            if (!dryRun)
                out = connection.getOutputStream();
            total += writeFile(args, input, out, args.getProgressListener(), dryRun);
            if (!dryRun)
                out.close();
        } else if (body != null) {
            setJsonContentType(connection);
            if (!dryRun)
                out = connection.getOutputStream();

            total+= writeBody(GsonHolder.getGson().toJson(body), out, dryRun);

            if (!dryRun)
                out.close();
        }
        return total;
    }

    private static void setMultipartHeader(HttpURLConnection connection) {
        connection.setRequestProperty(CONTENT_TYPE_HEADER,
                "multipart/related; boundary=\"" + BOUNDARY + "\"");
    }

    /**
     * Returns a failed payload for invalid input, background errors and HTTP errors, but
     * IOExceptions from building the URL, opening the connection or writing the payload escape to
     * the caller.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public <T> ActionFireResultPayload<T> uploadFile(UploadArgs<T> args) throws IOException {
        Gson gson = GsonHolder.getGson();
        if (args.isRunInBackground()) {
            // The current thread then waits through Util.waitForResult for a result under the
            // FILEUPLOADEDFROMJOB key, passing along the args' resultCallback.
            App.getJobManager().addJobInBackground(new UploadFileJob(this));
            try {
                ActionFireResultPayload<T> result = Util.waitForResult(App.getInstance(), "FILEUPLOADEDFROMJOB", ActionFireResultPayload.class, args.getResultCallback());
                if (result == null) {
                    return new ActionFireResultPayload<T>(false, null);
                }
                // The result is read with the raw payload class, so its payload is generic JSON
                // data. Serialising it and parsing it again with the result class turns it into a
                // T.
                result.setPayload(gson.fromJson(gson.toJson(result.getPayload()), args.getResultClass()));
                return result;
            } catch (Exception e) {
                return new ActionFireResultPayload<T>(false, "output", "Error getting file upload result: " + e.toString());
            }
        } else {
            TInput input = args.getInput();
            // Only non-null input is validated; a request with just a body skips isValidInput.
            if (input!=null) {
                ActionFireResult error = isValidInput(input);
                if (!error.success) {
                    return new ActionFireResultPayload<T>(false, error.errorMessage, error.errorMessage);
                }
            }
            URL url = new URL(args.getUrl());
            String authToken = args.getAuthToken();

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            Util.prepareConnection(url, connection);
            String method = args.getMethod();
            // A null method defaults to POST.
            connection.setRequestMethod(method != null ? method : "POST");
            // A body is only written to a connection set up for output.
            if (args.getBody() != null || input != null)
                connection.setDoOutput(true);
            if (authToken != null) {
                connection.setRequestProperty("Authorization", "Bearer " + authToken);
            }

            Integer connectTimeout = args.getConnectTimeout();
            if (connectTimeout != null)
                connection.setConnectTimeout(connectTimeout);
            // Fixed-length mode needs the exact byte count up front. It is therefore used only
            // when the input's length is known and the API level is at least KitKat, and a
            // measured 0 leaves the default streaming mode.
            if (input != null && getInputLength(input)!=null && ApiLevel.isApiAtLeast(Build.VERSION_CODES.KITKAT)) {
                // measure the body without writing it so the request can use fixed-length streaming
                Long length = writeOutput(args, input, connection, true);
                if (length!=0)
                    connection.setFixedLengthStreamingMode(length);
            }
            // This pass writes the payload and closes the output stream; its return value is not
            // needed.
            writeOutput(args, input, connection, false);

            try {
                // For HTTP error statuses getInputStream throws, which leads to the catch block.
                String response = Util.readStreamToString(connection.getInputStream());
                String message = "Response: " + response;
                ActivityLogTabs.logSystem(App.getInstance(),message, true, TaskerKeys.LOG_TAB);
                args.sendMessage(message);

                Class<T> resultClass = args.getResultClass();
                if (resultClass!=null) {
                    T data;
                    // A String result class returns the response text unchanged without Gson. A
                    // null result class gives success with no payload.
                    if (resultClass.equals(String.class)) {
                        return new ActionFireResultPayload<T>(true, null, null, (T) response);
                    } else {
                        data = gson.fromJson(response, resultClass);
                    }
                    return new ActionFireResultPayload<T>(true, data);
                } else {
                    return new ActionFireResultPayload<T>(true);
                }
            } catch (Exception e) {

                e.printStackTrace();
                String errorString = e.toString();
                // When the server sends an error body, it replaces the exception text as the error
                // message.
                InputStream errorStream = connection.getErrorStream();
                if (errorStream!=null) {
                    try {
                        errorString = Util.readStreamToString(errorStream);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                return new ActionFireResultPayload<T>(false, errorString, errorString);
            }
        }
    }

    /**
     * The class is inner, not static, so TInput is the enclosing upload's input type. Its setters
     * return this for chaining, typed as a raw UploadArgs.
     */
    public class UploadArgs<T> {
        private Class<T> resultClass;
        private String url;
        private String authToken;
        private String method;
        private Object body;
        private boolean runInBackground;
        private Callback<String> messageCallback;
        private TInput input;
        private Mapper<String, ActionFireResultPayload> resultCallback;
        private Integer connectTimeout;
        private ProgressCallback<Long, Long> progressListener;
        private boolean progressEveryChunk;

        /**
         * Passes message to the message callback when one is set; otherwise the message is
         * dropped.
         */
        public void sendMessage(String message) {
            Callback callback = getMessageCallback();
            if (callback!=null) {
                callback.run(message);
            }
        }

        public String getAuthToken() {
            return authToken;
        }

        public Object getBody() {
            return body;
        }

        public Mapper<String, ActionFireResultPayload> getResultCallback() {
            return resultCallback;
        }

        public String getMethod() {
            return method;
        }

        public TInput getInput() {

            return input;
        }

        public Callback<String> getMessageCallback() {
            return messageCallback;
        }

        public Class<T> getResultClass() {
            return resultClass;
        }

        public ProgressCallback<Long, Long> getProgressListener() {
            return progressListener;
        }

        public Integer getConnectTimeout() {
            return connectTimeout;
        }

        public String getUrl() {
            return url;
        }

        public boolean isRunInBackground() {
            return runInBackground;
        }

        public boolean isProgressEveryChunk() {
            return progressEveryChunk;
        }

        public UploadArgs setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public UploadArgs setBody(Object body) {
            this.body = body;
            return this;
        }

        public UploadArgs setRunInBackground(boolean runInBackground) {
            this.runInBackground = runInBackground;
            return this;
        }

        public UploadArgs setMethod(String method) {
            this.method = method;
            return this;
        }

        public UploadArgs setResultClass(Class<T> resultClass) {
            this.resultClass = resultClass;
            return this;
        }

        public UploadArgs setUrl(String url) {
            this.url = url;
            return this;
        }

        public UploadArgs setInput(TInput input) {
            this.input = input;
            return this;
        }

        public UploadArgs setConnectTimeout(Integer connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public UploadArgs setProgressListener(ProgressCallback<Long, Long> progressListener) {
            this.progressListener = progressListener;
            return this;
        }

        /**
         * These args with runInBackground set as given; the upload job runs them in the
         * foreground.
         */
        public UploadArgs<T> getUploadArgs(boolean runInBackground) {
            this.runInBackground = runInBackground;
            return this;
        }
    }
}
