/*
 * Builds a UTF-8 form body from params, POSTs it to url with each extraParams entry as a request
 * header, reads the whole answer and reports its status and body to callback. It is a Runnable so
 * that CommandQueue can run it on its background thread. The callback is read only at the end of
 * run, so it must be set before the command is queued. A null callback drops the result.
 */
package http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * POSTs params, form-encoded in UTF-8, to url, with extraParams as request headers. The callback
 * receives the answer's status and body, or the error.
 */
public class NetworkCommand implements Runnable {
    public final String url;
    public final Map<String, String> params;
    public final Map<String, String> extraParams;
    public Callback callback;

    public NetworkCommand(String url, Map<String, String> params) {
        // The empty header map makes the header loop in run do nothing.
        this(url, params, Collections.emptyMap());
    }

    public NetworkCommand(String url, Map<String, String> params, Map<String, String> extraParams) {
        this.url = url;
        // The maps are kept by reference, so entries added before run still end up in the request.
        this.params = params;
        this.extraParams = extraParams;
    }

    @Override
    public void run() {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The '&' goes only between pairs; for example {a=1, b=x y} gives a=1&b=x+y,
                // because URLEncoder turns a space into '+'.
                if (form.length() > 0) form.append('&');
                // Keys and values must be non-null: encode throws NullPointerException on null,
                // and the IOException catch below does not handle it.
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            for (Map.Entry<String, String> header : extraParams.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }

            int status = connection.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // A status of 400 or more has its body in the error stream, which can be null when
            // there is no body. The in != null test covers that, and try-with-resources skips
            // closing a null resource.
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            connection.disconnect();
            // The body is always decoded as UTF-8, whatever charset the server declares.
            if (callback != null) callback.onResponse(status, body.toString("UTF-8"));
        } catch (IOException e) {
            // Failures to parse the URL, connect, write or read all end up here instead of in
            // onResponse.
            if (callback != null) callback.onError(e);
        }
    }

    /**
     * Receives the answer. Both methods do nothing unless overridden.
     */
    public interface Callback {
        /**
         * The empty defaults let an implementation override only the outcome it cares about.
         */
        default void onResponse(int status, String body) {
        }

        default void onError(Exception e) {
        }
    }
}
