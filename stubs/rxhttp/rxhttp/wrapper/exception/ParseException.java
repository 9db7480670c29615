// Stand-in for RxHttp (not served by any registry): only the members this app calls.
package rxhttp.wrapper.exception;

import java.io.IOException;

/** Thrown when a response can't be turned into the asked result (non-2xx status, no body). */
public class ParseException extends IOException {
    private final String errorCode;

    public ParseException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
