package core.news.net;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP requests whose answer is read as text (type String) or parsed by Gson into the given type.
 * Every failure (network, HTTP status other than 2xx, bad JSON) gives null.
 */
public class JsonParser {

    /**
     * GET.
     */
    public static Object parseJson(String url, Class<?> type) {
        return request(url, null, null, type);
    }

    /**
     * GET with headers (which may be null).
     */
    public static Object requestJson(String url, Map<String, String> headers, Class<?> type) {
        return request(url, headers, null, type);
    }

    /**
     * POST of a url-encoded body, with headers (which may be null).
     */
    public static Object requestJson(String url, Map<String, String> headers, String body, Class<?> type) {
        return request(url, headers, body == null ? "" : body, type);
    }

    private static Object request(String url, Map<String, String> headers, String body, Type type) {
        String text = fetch(url, headers, body);
        if (text == null || type == String.class) {
            return text;
        }
        try {
            return new Gson().fromJson(text, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A null body makes a GET, any other a POST.
     */
    private static String fetch(String url, Map<String, String> headers, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * A GET whose answer Gson parses into the set type (a Class or a TypeToken's type).
     */
    public static class RequestBuilder<T> {
        private Type type;
        private String url;

        public void setType(Type type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @SuppressWarnings("unchecked")
        public T execute() {
            return (T) request(url, null, null, type);
        }
    }
}
