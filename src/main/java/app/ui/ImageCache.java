/*
 * Caches decoded images in a static Hashtable keyed by image number. getImage checks the map, then
 * loadImageFile tries a bundled "<n>.png" resource and then record 1 of a record store named
 * "img<n>". If neither yields an image, getImage requests it through EventRecord and caches a
 * placeholder from Assets. storeImage puts new bytes into the map and into that record store, so
 * later loads find them there. Each public entry first calls ensureInit, which runs initStatics
 * once under a per-class lock; cleanupStatics resets the state so the next call initializes again.
 */
package app.ui;

import app.cleanup.ClassInit;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class ImageCache {

    /**
     * Maps Integer image numbers to Images, placeholders included, so a missing number is
     * requested only once until storeImage replaces its entry.
     */
    private static Hashtable imageMap;
    public static volatile int initState;              // 0 = uninitialized; 1 = initializing; 2 = initialized; 3 = failed
    public static Thread initThread;                         // thread that initializes the class

    public ImageCache() {
        ensureInit();
    }

    /**
     * Returns a cached, loaded or placeholder image and never returns null from the map path; each
     * found image is cached for later calls.
     */
    public static Image getImage(int imageNo) {
        ensureInit();
        Image imageInCache = (Image) imageMap.get(new Integer(imageNo));
        if (imageInCache != null) {
            return imageInCache;
        }
        Image imageInFile = loadImageFile(imageNo);
        if (imageInFile != null) {
            imageMap.put(new Integer(imageNo), imageInFile);
        } else {
            // Once the placeholder is cached under this number, later calls return it without
            // asking for the image again.
            EventRecord.requestImage(imageNo);
            imageInFile = Assets.getImages()[2];
            imageMap.put(new Integer(imageNo), imageInFile);
        }
        return imageInFile;
    }

    /**
     * Errors are printed, not thrown; if the bytes cannot be decoded, createImage throws before
     * the record store is touched, so nothing is persisted.
     */
    public static void storeImage(int imageNo, byte[] imageData) {
        ensureInit();
        try {
            String storeName = "img";
            try {
                imageMap.remove(new Integer(imageNo));
            } catch (Exception e) {
            }
            imageMap.put(new Integer(imageNo), Image.createImage(imageData, 0, imageData.length));
            storeName += imageNo;
            RecordStore recordStore = null;
            try {
                // The store is opened with creation allowed, so the first save of a number makes
                // its store.
                recordStore = ClassInit.openRecordStore(storeName, true, -55, 0);
                // Overwrites record 1 when the store has records; in a new store the first added
                // record gets ID 1, which is the record readRecord reads.
                if (recordStore.getNumRecords() > 0) {
                    recordStore.setRecord(1, imageData, 0, imageData.length);
                } else {
                    recordStore.addRecord(imageData, 0, imageData.length);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when opening or writing fails, so the store is released on every path.
                ClassInit.closeRecordStore(recordStore);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the bundled resource first; when readRecord returns null, data.length throws, the
     * catch swallows it, and null is returned.
     */
    private static Image loadImageFile(int imageNo) {
        Image image = null;
        try {
            image = ClassInit.loadImage(imageNo + ".png", -55, 0);
        } catch (IOException e) {
        }
        if (image != null) {
            return image;
        }
        byte[] data = readRecord("img" + imageNo);
        try {
            image = Image.createImage(data, 0, data.length);
        } catch (Exception e) {
        }
        return image;
    }

    private static byte[] readRecord(String recordName) {
        byte[] data = null;
        RecordStore recordStore = null;
        try {
            // Opens without creating, so an image number never stored makes the open throw and the
            // method return null.
            recordStore = ClassInit.openRecordStore(recordName, false, -55, 0);
            data = recordStore.getRecord(1);
        } catch (Exception e) {
            return null;
        } finally {
            ClassInit.closeRecordStore(recordStore);
        }
        return data;
    }

    public static final Hashtable getImageMap() {
        ensureInit();
        return imageMap;
    }

    /**
     * Replaces the map every caller sees; entries from the old map are not carried over.
     */
    public static final void setImageMap(Hashtable imageMap) {
        ensureInit();
        ImageCache.imageMap = imageMap;
    }

    /** Initialize static data */
    public static void initStatics() {
        // Called only from ensureInit, which sets state 1 first so other threads wait instead of
        // seeing a null map.
        imageMap = new Hashtable();
    }
    /**
     * Initialization state machine: 0 becomes 1 under the lock, then 2 on success or 3 on failure;
     * state 3 stays until cleanupStatics resets it to 0.
     */
    public static void ensureInit() {
        try {
            if (initState == 2) {
                return;
            }
            if (initThread == Thread.currentThread()) {
                // Re-entrant call from the initializing thread: continue without waiting.
                return;
            }

            // The looked-up Class object is the monitor for every state change and wait here, so
            // all threads block on the same lock.
            Class clazz = ClassInit.lookup("bspt.a.dz", -55, 0);
            synchronized (clazz) {
                while (initState == 1) { // if another thread is running an initializer, wait for that thread to finish
                    try {
                        clazz.wait();
                    } catch (InterruptedException e) {}
                }
                if (initState == 2) {
                    // Another thread completed the initialization while we were waiting
                    return;
                }
                if (initState == 3) {
                    // An error occurred during initialization in another thread.
                    throw new Exception();
                }

                initState = 1; // Initializer has started executing. Other threads should not access static members
                initThread = Thread.currentThread();
            }
            try {
                initStatics();
            } catch (Exception e) {
                initState = 3;
                e.printStackTrace();
            }
            if (initState == 3) {
                synchronized (clazz) {
                    initThread = null;
                    clazz.notifyAll(); // other threads should get an exception
                }
                throw new RuntimeException();
            }

            // Initialization completed successfully
            synchronized (clazz) {
                initState = 2;
                clazz.notifyAll();
            }

            // Runs after state 2 is published, so waiting threads may proceed before this
            // bookkeeping finishes.
            ClassInit.markInitialized(16/*bspt/a/dz*/, -55, 0);
            initThread = null;
        } catch (Throwable thrown) {
            // Lets the checked Exception thrown for state 3 leave a method that declares no
            // exceptions.
            throw rethrow(thrown);
        }
    }
    /**
     * Resetting state to 0 makes the next ensureInit build a new empty map, so every cached image
     * is dropped.
     */
    public static void cleanupStatics() {
        imageMap = null;
        initState = 0;
        initThread = null;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets any Throwable pass without a throws clause; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
