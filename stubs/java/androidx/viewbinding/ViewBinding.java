package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.viewbinding's ViewBinding (served only from Google's repository, not
 * Maven Central): a binding hands back the root view of the layout it binds.
 */
public interface ViewBinding {
    View getRoot();
}
