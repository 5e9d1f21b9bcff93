/*
 * Executing this action fetches the GameState singleton and then calls GameState's static reset.
 */
package app.network;

public final class ServiceResetAction implements Action {
   ServiceResetAction(GameState state) {
   }

   public final void execute() {
      GameState.getInstance();
      GameState.reset();
   }
}
