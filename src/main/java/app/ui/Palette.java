/*
 * Holds 24 static integer colour tables and hands out the entry at one shared index,
 * selectedIndex, so changing that index switches what every colour reader returns at once. Every
 * reader, accessor and the constructor first calls initClass, which runs staticInit to fill the
 * arrays and coordinates threads through initState, initThread and a shared lock object. A failed
 * fill is not retried, and later calls throw. cleanup nulls the arrays and resets that state, so
 * the next call through any accessor fills them again from scratch. Setters can swap in whole
 * arrays, but readers index them with selectedIndex, so each array must stay long enough for it.
 */
package app.ui;

import app.cleanup.ClassInit;

/**
 * Colour table. Every colour array holds four entries, picked by the shared
 * {@link #selectedIndex}. The arrays are filled lazily by {@link #initClass()}.
 */
public final class Palette {
    /**
     * Creating an instance only triggers the shared static fill; instances carry no state of their
     * own.
     */
    public Palette() {
        initClass();
    }

    /** Index [0..3] shared by all colour arrays. */
    public static int selectedIndex;

    /**
     * These arrays are filled by staticInit and nulled by cleanup; the accessors call initClass
     * first, so the arrays are in place before another thread reads them.
     */
    private static int[] lightYellowShades;
    private static int[] amberShades;
    private static int[] goldShades;
    private static int[] skyShades;
    private static int[] mintShades;
    private static int[] mintShadesAlt;
    private static int[] goldShadesAlt;
    private static int[] greenShades;
    private static int[] navyShades;
    private static int[] indigoShades;
    private static int[] creamShades;
    private static int[] beigeShades;
    private static int[] sandShades;
    private static int[] ivoryShades;
    private static int[] whiteShades;
    private static int[] lilacShades;
    private static int[] roseShades;
    private static int[] apricotShades;
    private static int[] slateShades;
    private static int[] azureShades;
    private static int[] snowShades;
    private static int[] charcoalShades;
    private static int[] paperShades;
    private static int[] whiteShadesAlt;

    /**
     * Volatile, so the unlocked check in initClass sees a 2 written by another thread; 0 is the
     * starting value, and cleanup restores it.
     */
    public static volatile int initState;
    /**
     * Thread currently running staticInit, or null; it lets that thread pass back through
     * initClass without waiting on itself.
     */
    public static Thread initThread;

    /**
     * With selectedIndex 2, this returns amberShades[2], which staticInit sets to 16768495.
     */
    public static int amberAt() {
        // Must come before the array read, or a first call would index a null array; every reader
        // below follows the same order.
        initClass();
        return amberShades[selectedIndex];
    }

    public static int lightYellowAt() {
        initClass();
        return lightYellowShades[selectedIndex];
    }

    public static int paperAt() {
        initClass();
        return paperShades[selectedIndex];
    }

    public static int navyAt() {
        initClass();
        return navyShades[selectedIndex];
    }

    public static int indigoAt() {
        initClass();
        return indigoShades[selectedIndex];
    }

    public static int azureAt() {
        initClass();
        return azureShades[selectedIndex];
    }

    public static int slateAt() {
        initClass();
        return slateShades[selectedIndex];
    }

    public static int skyAt() {
        initClass();
        return skyShades[selectedIndex];
    }

    public static int mintAt() {
        initClass();
        return mintShades[selectedIndex];
    }

    public static int mintAltAt() {
        initClass();
        return mintShadesAlt[selectedIndex];
    }

    public static int creamAt() {
        initClass();
        return creamShades[selectedIndex];
    }

    public static int beigeAt() {
        initClass();
        return beigeShades[selectedIndex];
    }

    public static int greenAt() {
        initClass();
        return greenShades[selectedIndex];
    }

    public static int sandAt() {
        initClass();
        return sandShades[selectedIndex];
    }

    public static int whiteAt() {
        initClass();
        return whiteShades[selectedIndex];
    }

    public static int lilacAt() {
        initClass();
        return lilacShades[selectedIndex];
    }

    public static int roseAt() {
        initClass();
        return roseShades[selectedIndex];
    }

    public static int apricotAt() {
        initClass();
        return apricotShades[selectedIndex];
    }

    /**
     * Reads the one array that staticInit creates with new int[4] instead of listing values.
     */
    public static int charcoalAt() {
        initClass();
        return charcoalShades[selectedIndex];
    }

    public static int snowAt() {
        initClass();
        return snowShades[selectedIndex];
    }

    public static int goldAt() {
        initClass();
        return goldShades[selectedIndex];
    }

    /**
     * staticInit gives goldShadesAlt the same four values as goldShades, but as a separate array,
     * so replacing one through its setter leaves the other as it was.
     */
    public static int goldAltAt() {
        initClass();
        return goldShadesAlt[selectedIndex];
    }

    public static int ivoryAt() {
        initClass();
        return ivoryShades[selectedIndex];
    }

    /**
     * As with whiteAt and snowAt, staticInit gives every index the same value, so selectedIndex
     * does not change this result unless a setter swaps the array.
     */
    public static int whiteAltAt() {
        initClass();
        return whiteShadesAlt[selectedIndex];
    }

    // --- field accessors ---

    public static final int getSelectedIndex() { initClass(); return selectedIndex; }
    /**
     * No range check here: any value outside the length of an array makes that array's reader
     * throw ArrayIndexOutOfBoundsException, and 5 would fail every reader at once.
     */
    public static final void setSelectedIndex(int index) { initClass(); selectedIndex = index; }
    /**
     * Returns the field itself, so writing into the returned array changes what lightYellowAt
     * returns.
     */
    public static final int[] getLightYellowShades() { initClass(); return lightYellowShades; }
    /**
     * Stores the given reference with no null or length check; a later lightYellowAt indexes it
     * with selectedIndex, so it needs at least selectedIndex + 1 entries.
     */
    public static final void setLightYellowShades(int[] shades) { initClass(); lightYellowShades = shades; }
    public static final int[] getGoldShades() { initClass(); return goldShades; }
    public static final void setGoldShades(int[] shades) { initClass(); goldShades = shades; }
    public static final int[] getSkyShades() { initClass(); return skyShades; }
    public static final void setSkyShades(int[] shades) { initClass(); skyShades = shades; }
    public static final int[] getMintShades() { initClass(); return mintShades; }
    public static final void setMintShades(int[] shades) { initClass(); mintShades = shades; }
    public static final int[] getMintShadesAlt() { initClass(); return mintShadesAlt; }
    public static final void setMintShadesAlt(int[] shades) { initClass(); mintShadesAlt = shades; }
    public static final int[] getGoldShadesAlt() { initClass(); return goldShadesAlt; }
    public static final void setGoldShadesAlt(int[] shades) { initClass(); goldShadesAlt = shades; }
    public static final int[] getGreenShades() { initClass(); return greenShades; }
    public static final void setGreenShades(int[] shades) { initClass(); greenShades = shades; }
    public static final int[] getCreamShades() { initClass(); return creamShades; }
    public static final void setCreamShades(int[] shades) { initClass(); creamShades = shades; }
    public static final int[] getBeigeShades() { initClass(); return beigeShades; }
    public static final void setBeigeShades(int[] shades) { initClass(); beigeShades = shades; }
    public static final int[] getSandShades() { initClass(); return sandShades; }
    public static final void setSandShades(int[] shades) { initClass(); sandShades = shades; }
    public static final int[] getIvoryShades() { initClass(); return ivoryShades; }
    public static final void setIvoryShades(int[] shades) { initClass(); ivoryShades = shades; }
    public static final int[] getWhiteShades() { initClass(); return whiteShades; }
    public static final void setWhiteShades(int[] shades) { initClass(); whiteShades = shades; }
    public static final int[] getLilacShades() { initClass(); return lilacShades; }
    public static final void setLilacShades(int[] shades) { initClass(); lilacShades = shades; }
    public static final int[] getRoseShades() { initClass(); return roseShades; }
    public static final void setRoseShades(int[] shades) { initClass(); roseShades = shades; }
    public static final int[] getApricotShades() { initClass(); return apricotShades; }
    public static final void setApricotShades(int[] shades) { initClass(); apricotShades = shades; }
    public static final int[] getCharcoalShades() { initClass(); return charcoalShades; }
    public static final void setCharcoalShades(int[] shades) { initClass(); charcoalShades = shades; }
    public static final int[] getSlateShades() { initClass(); return slateShades; }
    public static final void setSlateShades(int[] shades) { initClass(); slateShades = shades; }
    public static final int[] getSnowShades() { initClass(); return snowShades; }
    public static final void setSnowShades(int[] shades) { initClass(); snowShades = shades; }
    public static final int[] getAzureShades() { initClass(); return azureShades; }
    public static final void setAzureShades(int[] shades) { initClass(); azureShades = shades; }
    public static final int[] getPaperShades() { initClass(); return paperShades; }
    public static final void setPaperShades(int[] shades) { initClass(); paperShades = shades; }
    public static final int[] getNavyShades() { initClass(); return navyShades; }
    public static final void setNavyShades(int[] shades) { initClass(); navyShades = shades; }
    public static final int[] getIndigoShades() { initClass(); return indigoShades; }
    public static final void setIndigoShades(int[] shades) { initClass(); indigoShades = shades; }
    public static final int[] getWhiteShadesAlt() { initClass(); return whiteShadesAlt; }
    public static final void setWhiteShadesAlt(int[] shades) { initClass(); whiteShadesAlt = shades; }
    public static final int[] getAmberShades() { initClass(); return amberShades; }
    public static final void setAmberShades(int[] shades) { initClass(); amberShades = shades; }

    /** Fills every colour array; the extra local arrays are built but never used. */
    public static void staticInit() {
        // Reset here as well, so a refill after cleanup starts again from index 0.
        selectedIndex = 0;
        lightYellowShades = new int[] {
            16777183, 16776668, 16776668, 16776668
        };
        int[] unusedMintAlt = {11193837, 11202233, 15706591, 12896979};
        goldShades = new int[] {
            13558000, 14548973, 16768495, 15395825
        };
        int[] unusedGreen = {14013951, 26163, 26163, 26163};
        skyShades = new int[] {
            13487615, 15663103, 16771316, 15395825
        };
        mintShades = new int[] {
            1861280, 9819555, 13658277, 12896979
        };
        mintShadesAlt = new int[] {
            11193837, 11202233, 15706591, 12896979
        };
        goldShadesAlt = new int[] {
            13558000, 14548973, 16768495, 15395825
        };
        greenShades = new int[] {
            1861280, 6999956, 13658277, 9541287
        };
        creamShades = new int[] {
            16776871, 16776871, 16776871, 16776871
        };
        beigeShades = new int[] {
            16580588, 16580588, 16580588, 16580588
        };
        sandShades = new int[] {
            16099072, 16099072, 16099072, 16099072
        };
        ivoryShades = new int[] {
            16777122, 16777122, 16777122, 16777122
        };
        whiteShades = new int[] {
            16777215, 16777215, 16777215, 16777215
        };
        lilacShades = new int[] {
            8558591, 26163, 13658277, 8225689
        };
        roseShades = new int[] {
            8172260, 11202233, 15706589, 12896979
        };
        apricotShades = new int[] {
            11719665, 14548973, 16768494, 15395825
        };
        int[] unusedPastel = {12048611, 13692380, 15585248, 14408929};
        charcoalShades = new int[4];
        slateShades = new int[] {
            5473209, 5347439, 11549036, 6843009
        };
        snowShades = new int[] {
            16777215, 16777215, 16777215, 16777215
        };
        int[] unusedBright = {3720447, 65344, 16734111, 14541055};
        azureShades = new int[] {
            5592541, 26163, 8585272, 2895695
        };
        paperShades = new int[] {
            15792895, 15859704, 16770803, 15790320
        };
        navyShades = new int[] {
            5270733, 1418833, 12789122, 2302755
        };
        indigoShades = new int[] {
            2920656, 5347439, 13245341, 2302755
        };
        int[] unusedMuted = {10010594, 9751211, 15238863, 8158332};
        whiteShadesAlt = new int[] {
            16777215, 16777215, 16777215, 16777215
        };
        amberShades = new int[] {
            13033204, 14548973, 16768495, 15395825
        };
    }

    /**
     * Runs {@link #staticInit()} once. State 1 means running, 2 done, 3 failed;
     * other threads wait while it runs and re-entry from the running thread returns at once.
     */
    public static void initClass() {
        // Every throwable from this block goes through rethrow at the end, including the checked
        // Exception raised for an earlier failed run.
        try {
            // Fast path without taking the lock, once a run has finished.
            if (initState == 2) {
                return;
            }
            // The thread running staticInit comes back here if the fill reaches an accessor; it
            // returns at once instead of waiting on itself, even though arrays not yet assigned
            // are still null.
            if (initThread == Thread.currentThread()) {
                return;
            }
            // The returned Class object serves as the monitor that all callers share for waiting
            // and notification.
            Class lock = ClassInit.lookup("bspt.a.dh", -55, 0);
            synchronized (lock) {
                // A loop and not a single wait, because wait can wake without a notify and
                // interrupts are swallowed; it ends once the running thread sets state 2 or 3.
                while (initState == 1) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {}
                }
                if (initState == 2) {
                    return;
                }
                // A failed run is not retried; every later caller throws until cleanup puts the
                // state back to 0.
                if (initState == 3) {
                    throw new Exception();
                }
                // Claiming the run under the lock means only one thread moves the state to 1;
                // staticInit itself then runs outside the lock.
                initState = 1;
                initThread = Thread.currentThread();
            }
            try {
                staticInit();
            } catch (Exception e) {
                // The cause is printed and recorded as state 3; the caller receives a plain
                // RuntimeException.
                initState = 3;
                e.printStackTrace();
            }
            if (initState == 3) {
                synchronized (lock) {
                    // Waiting threads are woken so they leave the loop, see state 3 and throw too.
                    initThread = null;
                    lock.notifyAll();
                }
                throw new RuntimeException();
            }
            synchronized (lock) {
                // Setting 2 and notifying under the same lock releases the waiting threads, and
                // later calls return through the fast path without locking.
                initState = 2;
                lock.notifyAll();
            }
            ClassInit.markInitialized(0, -55, 0);
            initThread = null;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /** Drops all arrays and resets the init state. */
    public static void cleanup() {
        selectedIndex = 0;
        lightYellowShades = null;
        goldShades = null;
        skyShades = null;
        mintShades = null;
        mintShadesAlt = null;
        goldShadesAlt = null;
        greenShades = null;
        creamShades = null;
        beigeShades = null;
        sandShades = null;
        ivoryShades = null;
        whiteShades = null;
        lilacShades = null;
        roseShades = null;
        apricotShades = null;
        charcoalShades = null;
        slateShades = null;
        snowShades = null;
        azureShades = null;
        paperShades = null;
        navyShades = null;
        indigoShades = null;
        whiteShadesAlt = null;
        amberShades = null;
        // With the state back at 0, the next accessor call runs staticInit again and restores
        // every array and selectedIndex.
        initState = 0;
        initThread = null;
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so even a checked throwable leaves without a
        // throws clause; the RuntimeException return type only lets callers write throw
        // rethrow(x), and the method never returns normally.
        throw (T) thrown;
    }
}
