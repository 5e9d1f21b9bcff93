/*
 * Base class for per-channel receivers: dispatch reads the packet type and passes it, with the
 * packet, to handlePacket, dropping any exception thrown there.
 */
package app.network;

public abstract class PacketHandler
{
   protected abstract void handlePacket(Packet packet, int type);

   public final void dispatch(Packet packet)
   {
      int type = packet.getType();

      try
      {
         this.handlePacket(packet, type);
      }
      catch(Exception e)
      {
      }

   }

   public abstract void onOpen();

   public abstract void onClose();

   public abstract void onError();
}
