// Stand-in for RxHttp (not served by any registry): only the members this app calls.
package rxhttp;

import rxhttp.wrapper.param.NoBodyParam;

public class RxHttpNoBodyParam extends RxHttp<NoBodyParam, RxHttpNoBodyParam> {
    public RxHttpNoBodyParam(NoBodyParam param) {
        super(param);
    }
}
