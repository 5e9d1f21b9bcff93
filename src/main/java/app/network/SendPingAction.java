/*
 * Sends a type-1 request carrying the host stored in ConfigStore.
 */
package app.network;

public final class SendPingAction implements Action {

  SendPingAction() {
  }

  public final void execute() {
    RequestSender.send((byte) 1, ConfigStore.readHost());
  }
}
