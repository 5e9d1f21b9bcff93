/*
 * Executing this action dismisses the shared AppContext, then marks the GameState singleton as
 * cancelled.
 */
package app.network;

public final class ServiceStopFlagAction implements Action {
   ServiceStopFlagAction(Service service) {
   }

   public final void execute() {
      AppContext.getInstance().dismiss();
      GameState.getInstance().cancelled = true;
   }
}
