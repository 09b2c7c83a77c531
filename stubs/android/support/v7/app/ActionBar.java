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

    /** Shows or hides the Up arrow. */
    public void a(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Shows the bar. */
    public void a() {
        bar.show();
    }

    /** Whether the bar is shown. */
    public boolean b() {
        return bar.isShowing();
    }

    /** Uses the logo in place of the icon, or not. */
    public void c(boolean useLogo) {
        bar.setDisplayUseLogoEnabled(useLogo);
    }

    /** Makes the home button tappable, or not. */
    public void b(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    /** Sets the title from a string resource. */
    public void a(int titleRes) {
        bar.setTitle(titleRes);
    }
}
