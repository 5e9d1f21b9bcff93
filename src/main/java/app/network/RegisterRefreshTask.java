/*
 * Shows a confirmation with the refresh prompt and passes a new RefreshTask as the action for
 * confirm.
 */
package app.network;

public final class RegisterRefreshTask implements Action
{
   RegisterRefreshTask(ConfigStore configStore) {}

   public final void execute()
   {
      AppContext.getInstance().confirm(Strings.refreshPrompt(), new RefreshTask(this));
   }
}
