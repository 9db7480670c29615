// Stand-in for RxHttp (not served by any registry): only the members this app calls.
package rxhttp;

import java.util.Map;

import rxhttp.wrapper.param.FormParam;

public class RxHttpFormParam extends RxHttp<FormParam, RxHttpFormParam> {
    public RxHttpFormParam(FormParam param) {
        super(param);
    }

    public RxHttpFormParam addFiles(Map<String, ?> files) {
        param.addFiles(files);
        return this;
    }
}
