// Stand-in for androidx databinding-runtime (not on Maven Central): only the members this app calls.
package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

/** A binding holds the root view of a layout; this app has no generated subclasses. */
public abstract class ViewDataBinding {
    private final View mRoot;
    private LifecycleOwner mLifecycleOwner;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }
}
