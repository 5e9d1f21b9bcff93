/*
 * Runs on the read thread and frames packets from the connection's input stream until disconnected
 * or the stream ends. With the default header size of 4, a frame is three big-endian ints (total
 * length, channel, command) followed by length minus 8 body bytes. Each packet goes to the handler
 * registered for its channel in NetworkConnection. When the stream ends, the body size is
 * negative, or an exception escapes, the loop stops. If still connected, the most recently
 * looked-up handler gets onClose, and then the connection is reset.
 */
package app.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PacketReader implements Runnable
{
   PacketReader() {}

   public final void run()
   {
      try
      {
         while(NetworkConnection.isConnected())
         {
            InputStream stream = NetworkConnection.getInput();
            int headerSize = NetworkConnection.currentHeaderSize();
            // A new buffer is made for each frame and reused for all three ints, so readInt always
            // sees the bytes just read.
            byte[] header = new byte[headerSize];
            Packet packet;

            // a read of -1 right at the start leaves the offset at -1 (end of stream)
            int offset;
            for(offset = 0; offset >= 0 && offset < headerSize; offset += stream.read(header, offset, headerSize - offset))
            {
            }

            if(offset == -1)
            {
               packet = null;
            }
            else
            {
               int length = PacketReader.readInt(header);

               // This loop stops once 4 bytes have arrived but may ask for up to headerSize bytes;
               // with headerSize 4 both limits match.
               for(offset = 0; offset >= 0 && offset < 4; offset += stream.read(header, offset, headerSize - offset))
               {
               }

               if(offset == -1)
               {
                  packet = null;
               }
               else
               {
                  int channel = PacketReader.readInt(header);

                  for(offset = 0; offset >= 0 && offset < 4; offset += stream.read(header, offset, headerSize - offset))
                  {
                  }

                  if(offset == -1)
                  {
                     packet = null;
                  }
                  else
                  {
                     int command = PacketReader.readInt(header);
                     // the length field counts the two following header ints as well
                     int bodySize = length - 8;
                     // A length below 8 ends reading just like end of stream. For example, length
                     // 20 gives a 12-byte body, and length 8 gives an empty one.
                     byte[] body = bodySize < 0 ? null : PacketReader.readBody(stream, bodySize);

                     if(body == null)
                     {
                        packet = null;
                     }
                     else
                     {
                        // Adds headerSize plus bodySize, so a 12-byte body with headerSize 4 adds
                        // 16.
                        NetworkConnection.setBytesReceived(NetworkConnection.getBytesReceived() + (headerSize + bodySize));
                        packet = new Packet(channel, command, body);
                     }
                  }
               }
            }

            if(packet == null)
            {
               break;
            }

            Integer key = new Integer(packet.getChannel());
            PacketHandler packetHandler = (PacketHandler) NetworkConnection.currentHandlers().get(key);
            // The looked-up handler becomes the current one even when it is null, and onClose is
            // later sent to this current handler.
            NetworkConnection.setHandler(packetHandler);
            if(packetHandler != null)
            {
               // dispatch catches handler exceptions, so a packet that fails to handle does not
               // end the loop.
               NetworkConnection.getHandler().dispatch(packet);
            }
         }
      }
      catch(Exception e)
      {
      }

      try
      {
         // onClose fires only while connected is still true, so a disconnect, which clears
         // connected first, does not trigger it.
         if(NetworkConnection.getConnected() && NetworkConnection.getHandler() != null)
         {
            NetworkConnection.getHandler().onClose();
         }

         // After disconnect the socket is already null, so reset is skipped.
         if(NetworkConnection.currentSocket() != null)
         {
            NetworkConnection.reset();
         }
         
      }
      catch(Exception e)
      {
      }

   }

   // body bytes as they arrive; null at end of stream
   private static byte[] readBody(InputStream stream, int size) throws IOException
   {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      // The chunk is capped at 1024 bytes; a size of 0 gives an empty chunk, skips the loop and
      // returns an empty array.
      byte[] chunk = new byte[Math.min(size, 1024)];
      int received = 0;

      while(received < size)
      {
         // Each read asks only for the bytes still owed, so bytes of the next frame are never
         // consumed here.
         int read = stream.read(chunk, 0, Math.min(chunk.length, size - received));
         if(read < 0)
         {
            return null;
         }

         buffer.write(chunk, 0, read);
         received += read;
      }

      return buffer.toByteArray();
   }

   // big-endian int from the first four bytes
   private static int readInt(byte[] bytes)
   {
      
      int value = 0;

      for(int index = 0; index < 4; ++index)
      {
         // Example: bytes 00 00 01 02 give 258; masking with 0xff keeps bytes above 0x7f from
         // sign-extending into the higher bits.
         value <<= 8;
         value |= 0xff & bytes[index];
      }

      return value;
   }
}
