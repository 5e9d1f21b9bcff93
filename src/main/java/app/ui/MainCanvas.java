/*
 * A full-screen canvas that drives the app. Its constructor wires message handlers to the dialog
 * manager, opens a connection and starts a thread that ticks about every 35 ms. In state 0 each
 * tick advances a loading counter; in state 1 it hands the key tables to the current dialog, and
 * then it repaints. Paint draws either the logo screen or whatever the current dialog draws. Key
 * and pointer callbacks write into static tables that the tick reads. keyPressed stays latched
 * until clearKeyPressed, while keyHeld follows key release. initClass builds the static tables
 * lazily and cleanup wipes them.
 */
package app.ui;

import app.cleanup.BaseCanvas;
import app.cleanup.ClassInit;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends BaseCanvas implements Runnable {

    public static MainCanvas                instance;
    /**
     * The loop flag, read once per frame by run; clearing it ends the thread after the current
     * frame and runs the shutdown steps.
     */
    static boolean                  running;
    static Thread                   loop;
    /**
     * One flag per logical key slot: digits 0-9, star 10, pound 11, and 12 to 20 for negative
     * device codes. A flag is set on press and stays set until clearKeyPressed.
     */
    private static boolean[]        keyPressed;
    /**
     * Uses the same slots as keyPressed, but is true only while the key is down; release clears
     * it.
     */
    private static boolean[]        keyHeld;
    /**
     * A one-element holder for the last pressed code of 32 or more, handed to the dialog as a
     * shared array.
     */
    private static int[]            lastKeyCode;
    static boolean                  pointerDown;
    /**
     * These latches are set here but never cleared in this class; only the setters reset them.
     */
    static boolean                  pointerReleased;
    static boolean                  pointerPressed;

    public static int               pointerX;
    public static int               pointerY;

    /**
     * 0 shows the loading screen and counts up LoadProgress; 1 gives input and painting to the
     * current dialog.
     */
    public static int               state;

    static int                      screenWidth;
    static int                      screenHeight;
    public static boolean           altKeyMapping;
    /**
     * Counts releases of the 0 and 1 keys only; other digits leave it unchanged.
     */
    private static int              digitPressCount;

    public MainCanvas() {
        super();
        // Allocates the static key tables before anything below or the loop thread touches them.
        initClass();
        System.gc();
        AppConfig.setConfig(ViTalk.getConfig());
        setFullScreenMode(true);

        instance = this;

        altKeyMapping = getKeyCode(Canvas.FIRE) == -20;

        screenWidth = getWidth();
        screenHeight = getHeight();

        // Starts on the loading screen; run moves to state 1 once the load counter reaches 41.
        state = 0;

        CommandHandler handler = CommandHandler.getInstance();

        // One CommandHandler instance serves six message codes, and codes 3 and 2 get their own
        // handlers. All are registered before startConnection, so they exist when the connection
        // opens.
        ConnectionManager.registerHandler(1, handler);
        ConnectionManager.registerHandler(1001, handler);
        ConnectionManager.registerHandler(1000, handler);

        ConnectionManager.registerHandler(33, handler);
        ConnectionManager.registerHandler(36, handler);
        ConnectionManager.registerHandler(37, handler);

        ConnectionManager.registerHandler(3, ControlHandler.getInstance());
        ConnectionManager.registerHandler(2, StatusHandler.getInstance());

        ConnectionManager.setHandler(handler);

        DialogManager dialog = DialogManager.getInstance();
        // All three handlers are bound to the same DialogManager instance.
        CommandHandler.bindController(dialog);
        StatusHandler.bindController(dialog);
        ControlHandler.bindController(dialog);

        startConnection();
        EventRecord.init();
        // Set before the thread starts, so a destroy that comes first is not undone.
        running = true;
        loop = new Thread(this);
        loop.start();
    }

    public final void startConnection() {
        if (ConnectionManager.isConnected() ||
            ConnectionManager.getConnecting()) {
            // Prevents a second attempt while a connection is open or pending.
            return;
        }
        String[] hosts = ViTalk.getIpAddresses();
        int[] ports = ViTalk.getPorts();
        if (hosts.length == 0) {
            hosts = DialogManager.getDefaultHosts();
            ports = DialogManager.getDefaultPorts();
        }
        int hostIndex;
        // Picks a host by time modulo the host count: a time of 1003 ms with 4 hosts gives 1003 %
        // 4 = 3. The default lists must not be empty, or the modulo divides by zero.
        hostIndex = (int) (System.currentTimeMillis() % hosts.length);
        int fallbackIndex;
        // The fallback always comes from the default list. When no hosts are configured, both
        // picks come from the same list and may be the same host.
        fallbackIndex = (int) (System.currentTimeMillis() % DialogManager.getDefaultHosts().length);
        // Each port is taken by its host's index, so every port array needs at least as many
        // entries as its host array.
        ConnectionManager.connect(hosts[hostIndex], DialogManager.getDefaultHosts()[fallbackIndex], ports[hostIndex],
                DialogManager.getDefaultPorts()[fallbackIndex]);
    }

    public final void run() {
        while (MainCanvas.running) {
            // Each frame updates by state, repaints, waits for paint to finish, and then sleeps
            // out the rest of about 35 ms.
            long frameStart = System.currentTimeMillis();
            try {
                switch (state) {

                    case 0: {

                        // The size is read again on every loading frame, so a change during
                        // loading is picked up.
                        screenWidth = instance.getWidth();
                        screenHeight = instance.getHeight();
                        // Only the frame where the counter equals 35 passes the size on. At 41 the
                        // state switches, and the increment below leaves the counter at 42.
                        if (LoadProgress.getCounter() == 35) {
                            DialogManager.getInstance().setScreenSize(screenWidth, screenHeight);
                        }
                        if (LoadProgress.getCounter() >= 41) {
                            state = 1;
                        }
                        LoadProgress.setCounter(LoadProgress.getCounter() + 1);

                    }
                    break;

                    case 1: {
                        // Passes the live arrays, so the dialog sees and can change the same
                        // tables the key callbacks write.
                        DialogManager.getCurrent().processKeys(keyPressed,
                                keyHeld, lastKeyCode);
                    }
                    break;
                }

            } catch (Exception e) {
                // A failing frame is printed and skipped; the loop keeps running.
                e.printStackTrace();
            }
            repaint();
            // serviceRepaints blocks until paint has run, so the frame time below includes
            // drawing.
            serviceRepaints();

            // A 12 ms frame sleeps 23 ms. A frame of 35 ms or more still sleeps 1 ms, so other
            // threads get a turn.
            long d = System.currentTimeMillis() - frameStart;
            if (d < 35) {
                d = 35 - d;
            } else {
                d = 1;
            }
            try {
                Thread.sleep(d);
            } catch (Exception ie) {
            }
        }
        // An exit closes the connection and resets the classes, so the MIDlet can start again.
        ConnectionManager.disconnect();
        ViTalk.getInstance().notifyDestroyed();
        ClassInit.midletDestroyed(-55, 0);
    }

    /**
     * Translates a device key code into a slot and sets both keyPressed and keyHeld. Codes with no
     * slot only affect lastKeyCode.
     */
    public final void handleKeyPressed(int keyCode) {
        // Devices whose FIRE key reports -20 use a different key code layout
        if (MainCanvas.altKeyMapping) {
            // The release table remaps the same codes, 21 and 22 among them.
            switch (keyCode) {
                // Every case breaks, so a code is remapped at most once. Under this mapping -21
                // becomes -6 and lands in slot 17, while a raw -6 becomes -2 and lands in slot 13.
                case -23:
                    keyCode = -8;
                    break;
                case -22:
                case 22:
                    keyCode = -7;
                    break;
                case -21:
                case 21:
                    keyCode = -6;
                    break;
                case -20:
                    keyCode = -5;
                    break;
                case -6:
                    keyCode = -2;
                    break;
                case -5:
                    keyCode = -4;
                    break;
                case -2:
                    keyCode = -3;
                    break;
            }
        }
        // Codes of 32 and up are stored even when they also fill a slot, as the digit keys do; 8,
        // 10 and 13 are not stored.
        if (keyCode >= 32) {
            lastKeyCode[0] = keyCode;
        }

        // Codes 10 and 13 share slot 16 with -5, and 8 shares slot 19 with -8.
        switch (keyCode) {
            case -204:
            case -8:
            case 8: {
                keyPressed[19] = keyHeld[19] = true;
            }
            break;

            case -203:
            case -22:
            case -7: {
                keyPressed[18] = keyHeld[18] = true;
            }
            break;

            case -202:
            case -21:
            case -6: {
                keyPressed[17] = keyHeld[17] = true;
            }
            break;

            case -39:
            case -2: {
                keyPressed[13] = keyHeld[13] = true;
            }
            break;

            case -38:
            case -1: {
                keyPressed[12] = keyHeld[12] = true;
            }
            break;

            case -11: {
                keyPressed[20] = keyHeld[20] = true;
            }
            break;

            case -5:
            case 10:
            case 13: {
                keyPressed[16] = keyHeld[16] = true;
            }
            break;

            case -4: {
                keyPressed[15] = keyHeld[15] = true;
            }
            break;

            case -3: {
                keyPressed[14] = keyHeld[14] = true;
            }
            break;

            case Canvas.KEY_POUND: {
                keyPressed[11] = keyHeld[11] = true;
            }
            break;

            case Canvas.KEY_STAR: {
                keyPressed[10] = keyHeld[10] = true;
            }
            break;

            case Canvas.KEY_NUM0:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9: {
                // KEY_NUM0 is 48, so the 7 key (55) maps to slot 7.
                keyPressed[keyCode - Canvas.KEY_NUM0] = true;
                keyHeld[keyCode - Canvas.KEY_NUM0] = true;
            }
            break;
        }
    }

    /**
     * Clears only keyHeld, so a press and release within one frame still shows in keyPressed on
     * the next frame.
     */
    public final void handleKeyReleased(int keyCode) {
        if (MainCanvas.altKeyMapping) {
            switch (keyCode) {
                case -23:
                    keyCode = -8;
                    break;
                case -22:
                case 22:
                    keyCode = -7;
                    break;
                case -21:
                case 21:
                    keyCode = -6;
                    break;
                case -20:
                    keyCode = -5;
                    break;
                case -6:
                    keyCode = -2;
                    break;
                case -5:
                    keyCode = -4;
                    break;
                case -2:
                    keyCode = -3;
                    break;
            }
        }

        // The release mapping mirrors the press mapping, or a slot would stay held.
        switch (keyCode) {
            case -39:
            case -2: {
                keyHeld[13] = false;
            }
            break;

            case -38:
            case -1: {
                keyHeld[12] = false;
            }
            break;

            case -203:
            case -22:
            case -7: {
                keyHeld[18] = false;
            }
            break;

            case -202:
            case -21:
            case -6: {
                keyHeld[17] = false;
            }
            break;

            case -11: {
                keyHeld[20] = false;
            }
            break;

            case -204:
            case -8:
            case 8: {
                keyHeld[19] = false;
            }
            break;

            case -5:
            case 10:
            case 13: {
                keyHeld[16] = false;
            }
            break;

            case -4: {
                keyHeld[15] = false;
            }
            break;

            case -3: {
                keyHeld[14] = false;
            }
            break;

            case Canvas.KEY_POUND: {
                keyHeld[11] = false;
            }
            break;

            case Canvas.KEY_STAR: {
                keyHeld[10] = false;
            }
            break;

            case Canvas.KEY_NUM0:
            case Canvas.KEY_NUM1:
                // Releasing 0 or 1 bumps digitPressCount and then falls through to clear the slot.
                // Releasing 5 only clears its slot.
                digitPressCount++;
                // fall through
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9: {
                keyHeld[keyCode - Canvas.KEY_NUM0] = false;
            }
            break;
        }
    }

    /**
     * Resets every one-shot press flag but leaves keyHeld alone, so keys still down stay held
     * without showing as new presses.
     */
    public static void clearKeyPressed() {
        initClass();
        for (int i = 0; i < MainCanvas.keyPressed.length; i++) {
            MainCanvas.keyPressed[i] = false;
        }
    }

    /**
     * A drag keeps pointerDown true and tracks the position without touching the press or release
     * latches.
     */
    protected final void pointerDragged(final int x, final int y) {
        MainCanvas.pointerDown = true;
        MainCanvas.pointerX = x;
        MainCanvas.pointerY = y;
    }

    protected final void pointerPressed(final int x, final int y) {
        MainCanvas.pointerDown = true;
        MainCanvas.pointerPressed = true;
        MainCanvas.pointerX = x;
        MainCanvas.pointerY = y;
    }

    protected final void pointerReleased(final int x, final int y) {
        MainCanvas.pointerDown = false;
        MainCanvas.pointerReleased = true;
        MainCanvas.pointerX = x;
        MainCanvas.pointerY = y;
    }

    /**
     * Exceptions are printed and swallowed, so one bad paint does not stop later frames from
     * drawing.
     */
    protected final void paint(final Graphics g) {
        try {
            switch (MainCanvas.state) {
                case 0: {
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                    g.setFont(SmileyText.getFont());

                    // The logo and label are drawn only below 41; from then until state 1 the
                    // screen is plain white.
                    if (LoadProgress.getCounter() < 41) {
                        int logoHeight = Menu.getLogo().getHeight();
                        // Shift binds looser than subtraction, so this is (width - logoWidth) / 2:
                        // a 240-wide screen and a 100-wide logo give x = 70.
                        int x = MainCanvas.screenWidth -
                        Menu.getLogo().getWidth() >>
                        1;
                        // The logo is centered vertically and raised by 5. Height 320 and a
                        // 60-high logo give (260 >> 1) - 5 = 125, and the label then sits at 125 +
                        // 60 + 5 = 190.
                        int y = ((MainCanvas.screenHeight -
                                  logoHeight >>
                                  1) -
                                 5);
                        g.drawImage(Menu.getLogo(), x, y, 0);

                        g.setColor(0xaaaaaa);
                        g.drawString("0.723",
                                     MainCanvas.screenWidth -
                                     SmileyText.stringWidth("0.723") >>
                                     1, y + logoHeight + 5, 0);
                    }
                }
                break;

                case 1: {
                    // In state 1 all drawing is delegated to the current dialog.
                    DialogManager.getCurrent().paint(g);
                }
                break;
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every accessor runs initClass first, so the key tables exist even before a canvas is built
     * or after cleanup has wiped them.
     */
    public static final MainCanvas getInstance() {
        initClass();
        return instance;
    }
    public static final void setInstance(MainCanvas instance) {
        initClass();
        MainCanvas.instance = instance;
    }
    public static final boolean isRunning() {
        initClass();
        return running;
    }
    public static final void setRunning(boolean running) {
        initClass();
        MainCanvas.running = running;
    }
    public static final boolean[] getKeyPressed() {
        initClass();
        return keyPressed;
    }
    public static final void setKeyPressed(boolean[] keyPressed) {
        initClass();
        MainCanvas.keyPressed = keyPressed;
    }
    public static final boolean[] getKeyHeld() {
        initClass();
        return keyHeld;
    }
    public static final void setKeyHeld(boolean[] keyHeld) {
        initClass();
        MainCanvas.keyHeld = keyHeld;
    }
    public static final int[] getLastKeyCode() {
        initClass();
        return lastKeyCode;
    }
    public static final void setLastKeyCode(int[] lastKeyCode) {
        initClass();
        MainCanvas.lastKeyCode = lastKeyCode;
    }
    public static final boolean isPointerDown() {
        initClass();
        return pointerDown;
    }
    public static final void setPointerDown(boolean pointerDown) {
        initClass();
        MainCanvas.pointerDown = pointerDown;
    }
    public static final boolean isPointerReleased() {
        initClass();
        return pointerReleased;
    }
    public static final void setPointerReleased(boolean pointerReleased) {
        initClass();
        MainCanvas.pointerReleased = pointerReleased;
    }
    public static final boolean isPointerPressed() {
        initClass();
        return pointerPressed;
    }
    public static final void setPointerPressed(boolean pointerPressed) {
        initClass();
        MainCanvas.pointerPressed = pointerPressed;
    }
    public static final int getPointerX() {
        initClass();
        return pointerX;
    }
    public static final void setPointerX(int pointerX) {
        initClass();
        MainCanvas.pointerX = pointerX;
    }
    public static final int getPointerY() {
        initClass();
        return pointerY;
    }
    public static final void setPointerY(int pointerY) {
        initClass();
        MainCanvas.pointerY = pointerY;
    }
    public static final int getState() {
        initClass();
        return state;
    }
    public static final void setState(int state) {
        initClass();
        MainCanvas.state = state;
    }
    public static final int getScreenWidth() {
        initClass();
        return screenWidth;
    }
    public static final void setScreenWidth(int width) {
        initClass();
        screenWidth = width;
    }
    public static final int getScreenHeight() {
        initClass();
        return screenHeight;
    }
    public static final void setScreenHeight(int height) {
        initClass();
        screenHeight = height;
    }
    public static final boolean isAltKeyMapping() {
        initClass();
        return altKeyMapping;
    }
    public static final void setAltKeyMapping(boolean altKeyMapping) {
        initClass();
        MainCanvas.altKeyMapping = altKeyMapping;
    }
    public static final int getDigitPressCount() {
        initClass();
        return digitPressCount;
    }
    public static final void setDigitPressCount(int digitPressCount) {
        initClass();
        MainCanvas.digitPressCount = digitPressCount;
    }
    // 0 = not initialized, 1 = in progress, 2 = done, 3 = failed
    public static volatile int initState;
    /**
     * Holds the thread running staticInit, so that thread's own nested initClass calls return at
     * once instead of waiting on themselves.
     */
    public static Thread initThread;
    /**
     * Allocates the 21 key slots and the one-element last-key holder, once per init cycle under
     * initClass.
     */
    public static void staticInit() {
        MainCanvas.keyPressed = new boolean[21];
        MainCanvas.keyHeld = new boolean[21];
        MainCanvas.lastKeyCode = new int[1];
        new Object();
    }
    /**
     * The first caller marks state 1 under the lock and runs staticInit. Other callers wait on the
     * lock until the state becomes 2, when they return, or 3, when they throw.
     */
    public static void initClass() {
        try {
            if (initState == 2) {
                return;
            } else if (initThread == Thread.currentThread()) {
                return;
            }
            // The lock is a Class object looked up by name, and wait and notifyAll meet only
            // because every caller uses that same object.
            Class cls = ClassInit.lookup("bspt.a.as", -55, 0);
            synchronized (cls) {
                // Waits in a loop, since a wakeup does not guarantee that the state has left 1.
                while (initState == 1) {
                    try {
                        cls.wait();
                    } catch (InterruptedException e1) {}
                }
                if (initState == 2) {
                    return;
                } else if (initState == 3) {
                    // A failed attempt makes every later call fail as well, until cleanup resets
                    // initState to 0.
                    throw new Exception();
                }
                initState = 1;
                initThread = Thread.currentThread();
            }
            try {
                // Runs without holding the lock; waiters sleep in wait until they are notified.
                staticInit();
            } catch (Exception e) {
                initState = 3;
                e.printStackTrace();
            }
            // On failure, waiters are woken so they see state 3, and this caller gets a
            // RuntimeException.
            if (initState == 3) {
                synchronized (cls) {
                    initThread = null;
                    cls.notifyAll();
                }
                throw new RuntimeException();
            }
            // State 2 is set under the lock before notifyAll, so woken waiters return.
            synchronized (cls) {
                initState = 2;
                cls.notifyAll();
            }
            ClassInit.markInitialized(3, -55, 0);
            // Later calls then return at the initState == 2 check without locking.
            initThread = null;
        } catch (Throwable t) {
            // Any throwable, including the plain Exception for state 3, leaves as an unchecked
            // throw through rethrow.
            throw rethrow(t);
        }
    }
    /**
     * Returns all static state to its defaults. Clearing running makes the loop thread exit after
     * its frame, and nulled tables with initState 0 make the next initClass allocate them again.
     * The reset counter makes a new canvas show the loading screen again.
     */
    public static void cleanup() {
        instance = null;
        running = false;
        loop = null;
        keyPressed = null;
        keyHeld = null;
        lastKeyCode = null;
        pointerDown = false;
        pointerReleased = false;
        pointerPressed = false;
        pointerX = 0;
        pointerY = 0;
        state = 0;
        screenWidth = 0;
        screenHeight = 0;
        altKeyMapping = false;
        digitPressCount = 0;
        LoadProgress.setCounter(0);
        initState = 0;
        initThread = null;
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged. The return type
        // only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
