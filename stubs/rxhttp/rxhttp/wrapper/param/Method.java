// Stand-in for RxHttp (not served by any registry): only the members this app calls.
package rxhttp.wrapper.param;

public enum Method {
    GET, POST
}
