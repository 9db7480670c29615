// Stand-in for RxHttp (not served by any registry): only the members this app calls.
package rxhttp.wrapper.param;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rxhttp.wrapper.entity.KeyValuePair;

/** A form request: fields go into a url-encoded body, or a multipart body once files are added. */
public class FormParam extends AbstractParam {
    private final List<KeyValuePair> bodyParams = new ArrayList<>();
    private final List<KeyValuePair> fileParams = new ArrayList<>();

    public FormParam(String url, Method method) {
        super(url, method);
    }

    @Override
    public void addAll(Map<String, ?> params) {
        for (Map.Entry<String, ?> e : params.entrySet()) {
            bodyParams.add(new KeyValuePair(e.getKey(), e.getValue()));
        }
    }

    /** Values may be a File, a file path, or a collection of those; anything else is sent as a field. */
    public void addFiles(Map<String, ?> files) {
        for (Map.Entry<String, ?> e : files.entrySet()) {
            addFile(e.getKey(), e.getValue());
        }
    }

    private void addFile(String key, Object value) {
        if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                addFile(key, item);
            }
        } else if (value instanceof File) {
            fileParams.add(new KeyValuePair(key, value));
        } else if (value instanceof String && new File((String) value).isFile()) {
            fileParams.add(new KeyValuePair(key, new File((String) value)));
        } else if (value != null) {
            bodyParams.add(new KeyValuePair(key, value));
        }
    }

    /** The plain (non-file) fields. */
    public List<KeyValuePair> getBodyParam() {
        return bodyParams;
    }

    @Override
    public RequestBody getRequestBody() {
        if (fileParams.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (KeyValuePair pair : bodyParams) {
                builder.add(pair.getKey(), String.valueOf(pair.getValue()));
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (KeyValuePair pair : bodyParams) {
            builder.addFormDataPart(pair.getKey(), String.valueOf(pair.getValue()));
        }
        for (KeyValuePair pair : fileParams) {
            File file = (File) pair.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            builder.addFormDataPart(pair.getKey(), file.getName(), RequestBody.create(file, mediaType));
        }
        return builder.build();
    }
}
