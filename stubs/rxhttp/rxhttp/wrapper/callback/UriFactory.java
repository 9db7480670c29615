// Stand-in for RxHttp (not served by any registry): only the members this app calls.
package rxhttp.wrapper.callback;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import okhttp3.Response;

/** Tells a download where to write: the Uri is created from the response before the body is read. */
public abstract class UriFactory {
    public final Context context;

    public UriFactory(Context context) {
        this.context = context;
    }

    public abstract Uri insert(Response response) throws IOException;
}
