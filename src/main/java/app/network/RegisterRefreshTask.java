package app.network;

public final class RegisterRefreshTask implements Action
{
   RegisterRefreshTask(ConfigStore configStore) {}

   public final void execute()
   {
      RefreshTask refreshTask = new RefreshTask(this);
      AppContext.getInstance().confirm(Strings.refreshPrompt(), refreshTask);
   }
}
