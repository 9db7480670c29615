// Stand-in for RxHttp (not served by any registry): only the members this app calls.
package rxhttp;

import android.util.Log;

import com.meldara.lib_net.PostEncryptFormParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.entity.Progress;
import rxhttp.wrapper.exception.ParseException;
import rxhttp.wrapper.param.AbstractParam;
import rxhttp.wrapper.param.Method;
import rxhttp.wrapper.param.NoBodyParam;

/**
 * Written by hand in place of the class the library's annotation processor would generate from the
 * app's @Param classes. Requests run on OkHttp (the client given to RxHttpPlugins.init) when the
 * returned Observable is subscribed, on Schedulers.io(); disposing cancels the call.
 */
public class RxHttp<P extends AbstractParam, R extends RxHttp<P, R>> {
    private static final String TAG = "RxHttp";
    protected final P param;

    protected RxHttp(P param) {
        this.param = param;
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(new NoBodyParam(url, Method.GET));
    }

    /** From the app's @Param(methodName = "postEncryptForm") class. */
    public static RxHttpFormParam postEncryptForm(String url, HashMap<String, String> headerMap, String token) {
        return new RxHttpFormParam(new PostEncryptFormParam(url, headerMap, token));
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R addAll(Map<String, ?> params) {
        param.addAll(params);
        return self();
    }

    public R addAllHeader(Map<String, String> headers) {
        param.addAllHeader(headers);
        return self();
    }

    /** Emits the response body as text; a non-2xx status fails with ParseException(status, message). */
    public Observable<String> asString() {
        return Observable.<String>create(emitter -> {
            Response response = execute(emitter);
            if (response == null) return;
            try {
                ResponseBody body = checkedBody(response);
                String text = body.string();
                if (RxHttpPlugins.isDebug()) Log.d(TAG, "<-- " + response.code() + " " + text);
                emitter.onNext(text);
                emitter.onComplete();
            } catch (Throwable t) {
                emitter.tryOnError(t); // after dispose there is no one to tell
            } finally {
                response.close();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Writes the response body to destPath (parent folders are made) and emits destPath. Progress in
     * percent goes to progressConsumer, and the result is delivered, on the given scheduler.
     */
    public Observable<String> asDownload(String destPath, Scheduler scheduler, Consumer<Progress> progressConsumer) {
        return Observable.<Object>create(emitter -> {
            Response response = execute(emitter);
            if (response == null) return;
            try {
                ResponseBody body = checkedBody(response);
                File file = new File(destPath);
                File parent = file.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("Can't create folder " + parent);
                }
                long total = body.contentLength();
                long done = 0;
                int lastPercent = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (emitter.isDisposed()) return;
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            int percent = (int) (done * 100 / total);
                            if (percent != lastPercent && percent < 100) {
                                lastPercent = percent;
                                emitter.onNext(new Progress(percent));
                            }
                        }
                    }
                }
                emitter.onNext(new Progress(100));
                emitter.onNext(destPath);
                emitter.onComplete();
            } catch (Throwable t) {
                emitter.tryOnError(t); // after dispose there is no one to tell
            } finally {
                response.close();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(scheduler)
                .doOnNext(item -> {
                    if (item instanceof Progress) progressConsumer.accept((Progress) item);
                })
                .ofType(String.class);
    }

    /** Runs the request; returns null when the subscriber went away meanwhile or the call failed (error sent). */
    private Response execute(ObservableEmitter<?> emitter) {
        try {
            Request request = param.buildRequest();
            if (RxHttpPlugins.isDebug()) Log.d(TAG, "--> " + request.method() + " " + request.url());
            Call call = RxHttpPlugins.getOkHttpClient().newCall(request);
            emitter.setCancellable(call::cancel);
            return call.execute();
        } catch (Throwable e) {
            emitter.tryOnError(e);
            return null;
        }
    }

    private static ResponseBody checkedBody(Response response) throws ParseException {
        if (!response.isSuccessful()) {
            throw new ParseException(String.valueOf(response.code()), response.message());
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new ParseException(String.valueOf(response.code()), "Response has no body");
        }
        return body;
    }
}
