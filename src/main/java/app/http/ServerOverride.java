package app.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The setting that points the app's servers at another machine: when the system property
 * {@code sweep.server} holds a base URL (e.g. http://127.0.0.1:8080), every request goes there with
 * its path and query kept. Unset, the URLs in the code are used as they are.
 */
public final class ServerOverride implements Interceptor {
    public static final ServerOverride INSTANCE = new ServerOverride();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String base = System.getProperty("sweep.server", "");
        HttpUrl target = HttpUrl.parse(base);
        if (target == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
