/*
 * Shows progress, then queues a new Packet(66, 12), with no fields written, through
 * NetworkConnection.send.
 */
package app.network;

public final class SendRequestTask implements Action
{
   SendRequestTask(RequestScreen request) {}

   public final void execute()
   {
      AppContext.getInstance().showProgress();
      Packet packet = new Packet(66, 12);
      NetworkConnection.send(packet);
   }
}
