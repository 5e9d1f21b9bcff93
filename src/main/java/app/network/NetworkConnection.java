/*
 * Holds one process-wide connection in static fields: the socket, the input and output streams,
 * the outgoing PacketQueue, the connect, read and write threads, and a table of PacketHandlers
 * keyed by channel number. connect starts a ConnectTask on its own thread, and send only enqueues
 * on the PacketQueue, so packets go out only when something drains that queue. PacketReader looks
 * up handlers through currentHandlers and calls reset once its loop ends while a socket is still
 * set. The static initializer runs staticInit, so the queue and handler table exist before
 * registerHandler or send is called. After clearStatics both are null again until staticInit runs.
 */
package app.network;

import app.cleanup.ClassInit;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.SocketConnection;

public final class NetworkConnection
{
   private static DataOutputStream output = null;
   public static InputStream input = null;
   public static PacketHandler handler = null;
   private static SocketConnection socket = null;
   public static boolean connected = false;
   public static boolean connecting = false;
   private static PacketQueue dispatcher = null;
   private static Thread connectThread = null;
   public static Thread writeThread = null;
   public static Thread readThread = null;
   public static int counter = 0;
   public static int bytesReceived = 0;
   /**
    * Size of the header buffer PacketReader reads before each frame; staticInit sets it to 4 and
    * clearStatics to 0.
    */
   private static int headerSize = 0;
   /**
    * Maps an Integer channel to its PacketHandler; Hashtable methods are synchronized, so
    * registering from one thread while the reader thread looks up is serialized.
    */
   private static Hashtable handlers = null;

   public static boolean isConnected()
   {
      return connected;
   }

   /**
    * Registers packetHandler for channel and replaces any earlier one. A null handler makes
    * Hashtable.put throw NullPointerException, and so does a null table after clearStatics.
    */
   public static void registerHandler(int channel, PacketHandler packetHandler)
   {
      Integer key = new Integer(channel);
      if(handlers.containsKey(key))
      {
         handlers.remove(key);
      }

      handlers.put(key, packetHandler);
   }

   /**
    * Ignored while a connection is up or in progress; otherwise it clears the socket so the new
    * ConnectTask starts with none.
    */
   public static void connect(String host, String fallbackHost, int port, int fallbackPort)
   {
      if(!connected && !connecting)
      {
         socket = null;
         connectThread = new Thread(new ConnectTask(host, fallbackHost, port, fallbackPort));
         connectThread.start();
      }
   }

   /**
    * Only enqueues the packet; after clearStatics the queue is null and this throws
    * NullPointerException.
    */
   public static void send(Packet packet)
   {
      dispatcher.add(packet);
   }

   public static void disconnect()
   {
      closeAll();
   }

   /**
    * The flags are cleared before anything is closed, so the reader loop, which polls isConnected,
    * leaves at its next check. An exception from any close ends the method at that point, and the
    * fields after it keep their values.
    */
   private static void closeAll()
   {
      try
      {
         connected = false;
         connecting = false;
         if(socket != null)
         {
            socket.close();
            socket = null;
         }

         if(output != null)
         {
            output.close();
            output = null;
         }

         if(input != null)
         {
            input.close();
            input = null;
         }

         // Thread references are only dropped, not interrupted or joined; the reader thread ends
         // when connected reads false or its blocked read fails.
         readThread = null;
         writeThread = null;
         System.gc();
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }

   }

   /**
    * Package-private accessors that mirror the public getters and setters for callers in this
    * package.
    */
   static void assignSocket(SocketConnection value)
   {
      socket = value;
   }

   static SocketConnection currentSocket()
   {
      return socket;
   }

   static void assignOutput(DataOutputStream value)
   {
      output = value;
   }

   static PacketQueue currentDispatcher()
   {
      return dispatcher;
   }

   static DataOutputStream currentOutput()
   {
      return output;
   }

   static Hashtable currentHandlers()
   {
      return handlers;
   }

   /**
    * Same effect as disconnect; PacketReader calls it after its loop ends if a socket is still
    * held.
    */
   static void reset()
   {
      closeAll();
   }

   static int currentHeaderSize()
   {
      return headerSize;
   }

   public static final DataOutputStream getOutput()
   {
      return output;
   }

   public static final void setOutput(DataOutputStream value)
   {
      output = value;
   }

   public static final InputStream getInput()
   {
      return input;
   }

   public static final void setInput(InputStream value)
   {
      input = value;
   }

   public static final PacketHandler getHandler()
   {
      return handler;
   }

   public static final void setHandler(PacketHandler value)
   {
      handler = value;
   }

   public static final SocketConnection getSocket()
   {
      return socket;
   }

   public static final void setSocket(SocketConnection value)
   {
      socket = value;
   }

   public static final boolean getConnected()
   {
      return connected;
   }

   public static final void setConnected(boolean value)
   {
      connected = value;
   }

   public static final boolean getConnecting()
   {
      return connecting;
   }

   public static final void setConnecting(boolean value)
   {
      connecting = value;
   }

   public static final PacketQueue getDispatcher()
   {
      return dispatcher;
   }

   public static final void setDispatcher(PacketQueue value)
   {
      dispatcher = value;
   }

   public static final Thread getConnectThread()
   {
      return connectThread;
   }

   public static final void setConnectThread(Thread value)
   {
      connectThread = value;
   }

   public static final Thread getWriteThread()
   {
      
      return writeThread;
   }

   public static final void setWriteThread(Thread value)
   {
      
      writeThread = value;
   }

   public static final Thread getReadThread()
   {
      
      return readThread;
   }

   public static final void setReadThread(Thread value)
   {
      
      readThread = value;
   }

   public static final int getCounter()
   {
      
      return counter;
   }

   public static final void setCounter(int value)
   {
      
      counter = value;
   }

   public static final int getBytesReceived()
   {
      
      return bytesReceived;
   }

   public static final void setBytesReceived(int value)
   {
      
      bytesReceived = value;
   }

   public static final int getHeaderSize()
   {
      
      return headerSize;
   }

   public static final void setHeaderSize(int value)
   {
      
      headerSize = value;
   }

   public static final Hashtable getHandlers()
   {
      
      return handlers;
   }

   public static final void setHandlers(Hashtable value)
   {
      
      handlers = value;
   }

   /**
    * Creates a new queue and handler table, so calling it again drops any queued packets and
    * registered handlers.
    */
   public static void staticInit()
   {
      headerSize = 4;
      dispatcher = new PacketQueue();
      handlers = new Hashtable();
   }

   /**
    * Unlike closeAll, this closes nothing: an open socket and open streams are only dereferenced.
    */
   public static void clearStatics()
   {
      output = null;
      input = null;
      handler = null;
      socket = null;
      connected = false;
      connecting = false;
      dispatcher = null;
      connectThread = null;
      writeThread = null;
      readThread = null;
      counter = 0;
      bytesReceived = 0;
      headerSize = 0;
      handlers = null;
   }

   /**
    * Runs staticInit when the class loads, so the dispatcher and handler table are ready before
    * first use.
    */
   static 
   {
      staticInit();
      ClassInit.markInitialized(34, -55, 1);
   }
}
