/*
 * Builds a packet holding an int 0 and a fixed utilities URL, passes its body bytes to
 * LocalDispatcher instead of the network, then shows a message.
 */
package app.network;

public final class OpenUtilitiesTask implements Action
{
   OpenUtilitiesTask(ConfigStore configStore) {}

   public final void execute()
   {
      String url = "vtp://utilities";
      Packet packet = new Packet(0, 0);
      PacketWriter.writeInt(0, packet);
      PacketWriter.writeString(url, packet);
      LocalDispatcher.handle(packet.getBody().getBytes());
      AppContext.getInstance().showMessage(Strings.utilitiesMessage());
   }
}
