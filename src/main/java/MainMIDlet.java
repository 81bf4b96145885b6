/*
 * Runs one TrainingGameCanvas through the MIDlet lifecycle: the first start builds and shows it
 * and starts its thread, later starts resume it, pausing pauses it, and exit or destroy stop its
 * thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * @description: MIDlet entry point
 */
public final class MainMIDlet extends MIDlet {

    public Display display = null;
    private TrainingGameCanvas canvas;
    /**
     * Set in the constructor so other code can reach the running MIDlet.
     */
    public static MainMIDlet instance;

    public MainMIDlet() {
        instance = this;
    }

    public void pauseApp() {
        if (canvas != null) canvas.pauseGame();
    }

    public void startApp() {
        // A null display marks the first start; the platform calls startApp again after each
        // pause.
        if (display == null) {
            display = Display.getDisplay(this);
            canvas = new TrainingGameCanvas(this);
            display.setCurrent(canvas);
            canvas.startThread();
        } else {
            canvas.resumeGame();
        }
    }

    public void exit() {
        canvas.stopThread();
        Display.getDisplay(this).setCurrent(null);
        destroyApp(true);
    }

    public void destroyApp(boolean unconditional) {
        if (canvas != null) canvas.stopThread();
        notifyDestroyed();
    }
}
