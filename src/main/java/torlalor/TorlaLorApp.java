/*
 * The start of the desktop program: a SingleFrameApplication whose main window is TorlaLorView.
 * Every window gets its resource map through Application.getInstance(TorlaLorApp.class).
 */
package torlalor;

import org.jdesktop.application.SingleFrameApplication;

public class TorlaLorApp extends SingleFrameApplication {

    @Override
    protected void startup() {
        new TorlaLorView(this);
    }

    public static void main(String[] args) {
        launch(TorlaLorApp.class, args);
    }
}
