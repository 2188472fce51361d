package contracts;

/**
 * A screen that can show a short or long toast, from text or a string resource.
 */
public interface ToastView {
    void showToast(int resId, boolean isShort);

    void showToast(String msg, boolean isShort);

    /**
     * Variant of the resource form that also carries format arguments.
     */
    void showToast(int resId, boolean isShort, Object... args);
}
