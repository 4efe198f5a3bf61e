/*
 * Replacement of the outside server client library, which can't be had here: one HTTP POST per
 * call to the server's URL, carrying the service, method and arguments in java.io object
 * serialization, with "Authorization: Bearer <token>" read from the supplier on each request.
 */
package se.pelrabex.mt.server;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Supplier;

public class ServletConnection {

    private final URL url;
    private final Supplier<String> bearerToken;

    public ServletConnection(URL url, Supplier<String> bearerToken) {
        this.url = url;
        this.bearerToken = bearerToken;
    }

    /**
     * Returns the server's result or throws what the server threw. A refused token (HTTP 401)
     * gives ServiceConnectException("Unauthorized"). The stand-in runs every call at once, so the
     * async and tx flags are not sent.
     */
    public Object call(Class<?> service, Method method, Object[] args, boolean async, boolean tx)
            throws IOException {
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-java-serialized-object");
        http.setRequestProperty("Authorization", "Bearer " + bearerToken.get());
        try (ObjectOutputStream out = new ObjectOutputStream(http.getOutputStream())) {
            out.writeObject(service.getName());
            out.writeObject(method.getName());
            out.writeObject(method.getParameterTypes());
            out.writeObject(args);
        }
        int status = http.getResponseCode();
        if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
            throw new ServiceConnectException("Unauthorized");
        }
        if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR) {
            throw new IOException("Server answered HTTP " + status);
        }
        Object result;
        try (ObjectInputStream in = new ObjectInputStream(
                status == HttpURLConnection.HTTP_OK ? http.getInputStream() : http.getErrorStream())) {
            result = in.readObject();
        } catch (ClassNotFoundException ex) {
            throw new IOException(ex);
        }
        if (status == HttpURLConnection.HTTP_OK) {
            return result;
        }
        if (result instanceof RuntimeException) {
            throw (RuntimeException) result;
        }
        if (result instanceof Error) {
            throw (Error) result;
        }
        if (result instanceof IOException) {
            throw (IOException) result;
        }
        throw new IOException((Throwable) result);
    }
}
