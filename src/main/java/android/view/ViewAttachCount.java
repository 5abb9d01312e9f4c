package android.view;

/**
 * Reaches View.getWindowAttachCount(), a protected method that only the android.view package can
 * call. It is nonzero once the view has been attached to a window.
 */
public class ViewAttachCount {
    public static int getWindowAttachCount(View view) {
        return view.getWindowAttachCount();
    }
}
