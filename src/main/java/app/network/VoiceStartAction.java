/*
 * Resets the ViTalk session; the owner argument is not kept.
 */
package app.network;

public final class VoiceStartAction implements Action {

  VoiceStartAction(AppContext owner) {
  }

  public final void execute() {
    ViTalk.resetSession();
  }
}
