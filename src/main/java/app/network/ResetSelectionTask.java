/*
 * Selects the current AppContext selection again with argument 1, then sets the mode to 1.
 */
package app.network;

public final class ResetSelectionTask implements Action
{
   ResetSelectionTask(ConfigStore configStore) {}

   public final void execute()
   {
      AppContext.getInstance().select(AppContext.getInstance().selection, 1);
      AppContext.getInstance().setMode(1);
   }
}
