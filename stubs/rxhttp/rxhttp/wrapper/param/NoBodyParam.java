// Stand-in for RxHttp (not served by any registry): only the members this app calls.
package rxhttp.wrapper.param;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import rxhttp.wrapper.entity.KeyValuePair;

/** A GET-style request: parameters go into the url's query. */
public class NoBodyParam extends AbstractParam {
    private final List<KeyValuePair> queryParams = new ArrayList<>();

    public NoBodyParam(String url, Method method) {
        super(url, method);
    }

    @Override
    public void addAll(Map<String, ?> params) {
        for (Map.Entry<String, ?> e : params.entrySet()) {
            queryParams.add(new KeyValuePair(e.getKey(), e.getValue()));
        }
    }

    @Override
    public RequestBody getRequestBody() {
        return null;
    }

    @Override
    protected HttpUrl getHttpUrl() {
        HttpUrl.Builder builder = super.getHttpUrl().newBuilder();
        for (KeyValuePair pair : queryParams) {
            Object value = pair.getValue();
            builder.addQueryParameter(pair.getKey(), value == null ? null : value.toString());
        }
        return builder.build();
    }
}
