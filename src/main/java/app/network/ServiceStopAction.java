/*
 * Executing this action calls dismiss on the shared AppContext instance.
 */
package app.network;

public final class ServiceStopAction implements Action {
   ServiceStopAction(GameState state) {
   }

   public final void execute() {
      AppContext.getInstance().dismiss();
   }
}
