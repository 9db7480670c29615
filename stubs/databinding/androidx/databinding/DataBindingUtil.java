// Stand-in for androidx databinding-runtime (not on Maven Central): only the members this app calls.
// The app has no generated binding classes (no <layout> layouts), so inflate() can only inflate the
// layout as a plain one and return null: there is no binding class to create.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class DataBindingUtil {
    private DataBindingUtil() {
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup parent, boolean attachToParent) {
        inflater.inflate(layoutId, parent, attachToParent);
        return null;
    }
}
