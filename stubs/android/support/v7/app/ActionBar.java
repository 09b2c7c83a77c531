package android.support.v7.app;

/**
 * Stand-in for the support library's ActionBar (not the real library): hands on to the
 * framework's android.app.ActionBar.
 */
public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void show() {
        bar.show();
    }

    public boolean isShowing() {
        return bar.isShowing();
    }

    public void setDisplayUseLogoEnabled(boolean useLogo) {
        bar.setDisplayUseLogoEnabled(useLogo);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    public void setTitle(int titleRes) {
        bar.setTitle(titleRes);
    }
}
