/*
 * Keeps decoded images keyed by integer id in a lazily created Hashtable. On a miss it tries the
 * bundled "<id>.png" resource, then record 1 of the record store "img<id>". An id found in neither
 * place is reported to ItemInfo.recordMiss and cached with a fallback icon, so it is not retried
 * until replaced or the cache is reset. storeImage puts new data into the cache and writes it to
 * that record store. Every public entry point first runs initClass, which creates the table once.
 */
package app.network;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class ImageCache
{

  private static Hashtable imageCache;
  public static volatile int initState = 0;
  public static Thread initThread;

  public ImageCache()
  {
	initClass();
  }

  public static Image getImage(int imageId)
  {
    initClass();
	// A hit may be the fallback icon cached by an earlier miss.
	Image image = (Image)imageCache.get(new Integer(imageId));
    
    if (image != null) {
	  return image;
    }
    image = ImageCache.loadImage(imageId);
    if(image!=null) {
      imageCache.put(new Integer(imageId),image);
	} else {
	  ItemInfo.recordMiss(imageId);
	  image = IconSet.getIcons()[2];
      imageCache.put(new Integer(imageId),image);
	}
    return image;
  }

  /**
   * Decodes the bytes before writing them, so undecodable data is neither cached nor stored.
   */
  public static void storeImage(int imageId,byte[] imageData)
  {
    initClass();
	try
	{
      try
      {
        // If createImage below throws, the old entry is already gone and the store is left
        // untouched.
        ImageCache.imageCache.remove(new Integer(imageId));
      } catch(Exception e){}
      imageCache.put(new Integer(imageId),Image.createImage(imageData,0,imageData.length));
	  String storeName="img"+imageId;
      RecordStore recordstore = null;
	  try
      {
        recordstore = app.cleanup.ClassInit.openRecordStore(storeName,true, -55, 1);
        // Each store holds one image: record 1 is overwritten when present, otherwise created.
        if (recordstore.getNumRecords() > 0)
        {
          recordstore.setRecord(1, imageData, 0, imageData.length);
        }
        else
        {
          recordstore.addRecord(imageData, 0, imageData.length);
        }
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
      finally
      {
        app.cleanup.ClassInit.closeRecordStore(recordstore);
      }
    }
    catch(Exception e)
	{
      e.printStackTrace();
    }
  }

  private static Image loadImage(int imageId)
  {
    Image image = null;
	try
    {
      image = app.cleanup.ClassInit.loadImage(imageId+".png", -55, 1);
    }
    catch(IOException exception)
    {
    }
	if(image!=null)
    {
      return image;
    }
    byte[] imageData=readRecord("img"+imageId);
    try
	{
      // With no record, imageData is null; the exception is swallowed and null is returned.
      image = Image.createImage(imageData,0,imageData.length);
    } catch(Exception ex){}
    return image;
  }

  private static byte[] readRecord(String storeName)
  {
    RecordStore recordstore = null;
    try
    {
      recordstore = app.cleanup.ClassInit.openRecordStore(storeName,false, -55, 1);
      // Any failure, such as a missing store, gives null instead of an exception.
      return recordstore.getRecord(1);
    }
    catch(Exception e)
    {
      return null;
    }
    finally
    {
      app.cleanup.ClassInit.closeRecordStore(recordstore);
    }
  }

  public static final Hashtable getImageCache()
  {
    initClass();
    return imageCache;
  }

  public static final void setImageCache(Hashtable imageCache)
  {
    initClass();
    ImageCache.imageCache = imageCache;
  }

  public static void initStatics()
  {
    imageCache = new Hashtable();
  }

  /**
   * Uses the same lazy-init state machine as SmileyText.initClass, with its own lock and state.
   */
  public static void initClass()
  {
    try {
    // States: 0 not started, 1 running, 2 done, 3 failed; once done, no lock is taken.
    if (initState == 2) return;

    // A reentrant call from the initializing thread returns at once instead of waiting on itself.
    if (initThread == Thread.currentThread())
      return;

    Class lock = app.cleanup.ClassInit.lookup("bspt.b.dz", -55, 1);

    synchronized (lock) {
      // Other threads block until the running initialization finishes or fails.
      while (initState == 1) {

        try {
          lock.wait();

        } catch (InterruptedException ignore) {}

      }

      if (initState == 2) return;
      // After a failed run, every later call throws.
      if (initState == 3) throw new Exception();

      initState = 1;
      initThread = Thread.currentThread();
    }
    try {
      initStatics();
    } catch (Exception ex) {
      initState = 3;
      ex.printStackTrace();
    }
    if (initState == 3) {
      synchronized (lock) {
        initThread = null;
        lock.notifyAll();
      }
      throw new RuntimeException();
    }
    synchronized (lock) {
      initState = 2;
      lock.notifyAll();
    }

    app.cleanup.ClassInit.markInitialized(16, -55, 1);
    initThread = null;
  } catch (Throwable exc) {
    throw rethrow(exc);
  }

}

  public static void cleanup()
  {
    // Resetting initState makes the next access build a new, empty table.
    imageCache = null;
    initState = 0;
    initThread = null;
  }

  /**
   * Rethrows any throwable without declaring it.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

}
