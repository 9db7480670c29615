// Stand-in for RxHttp (not served by any registry): only the members this app calls.
package rxhttp.wrapper.param;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A request description (method, url, headers) that turns into an OkHttp Request. */
public abstract class AbstractParam {
    private final String url;
    private final Method method;
    private final Headers.Builder headersBuilder = new Headers.Builder();

    public AbstractParam(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public Method getMethod() {
        return method;
    }

    /** Appends a header (a key may repeat, as with OkHttp's Headers.Builder.add). */
    public void addHeader(String key, String value) {
        headersBuilder.add(key, value);
    }

    public void addAllHeader(Map<String, String> headers) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            addHeader(e.getKey(), e.getValue());
        }
    }

    /** Adds request parameters: query for requests without body, form fields for form requests. */
    public abstract void addAll(Map<String, ?> params);

    /** The body to send, or null for requests without body. */
    public abstract RequestBody getRequestBody();

    protected HttpUrl getHttpUrl() {
        return HttpUrl.get(url);
    }

    /** Builds the OkHttp request; the body is made first, since building it may still add headers. */
    public Request buildRequest() {
        RequestBody body = getRequestBody();
        return new Request.Builder()
                .url(getHttpUrl())
                .headers(headersBuilder.build())
                .method(method.name(), body)
                .build();
    }
}
