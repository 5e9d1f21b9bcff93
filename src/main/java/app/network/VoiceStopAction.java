/*
 * Resets the ViTalk session; the owner argument is not kept.
 */
package app.network;

public final class VoiceStopAction implements Action {

  VoiceStopAction(AppContext owner) {
  }

  public final void execute() {
    ViTalk.resetSession();
  }
}
