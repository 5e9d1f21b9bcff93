package app.network;

public final class RefreshTask implements Action
{
   RefreshTask(RegisterRefreshTask registerRefreshTask) {}

   public final void perform()
   {
      AppContext.getInstance().refresh();
   }
}
