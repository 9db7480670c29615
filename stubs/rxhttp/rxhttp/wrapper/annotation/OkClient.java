// Stand-in for RxHttp (not served by any registry): only the members this app calls.
package rxhttp.wrapper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an extra OkHttpClient field; nothing in the app selects it, so it only needs to exist. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface OkClient {
    String name();

    String className();
}
