package theme;

/** Background style of AppUtils' toasts. */
public enum ToastStyle {
    SUCCESS, ERROR
}
