/*
 * An Action that asks AppContext to refresh; it ignores its constructor argument.
 */
package app.network;

public final class RefreshTask implements Action
{
   RefreshTask(RegisterRefreshTask registerRefreshTask) {}

   public final void execute()
   {
      AppContext.getInstance().refresh();
   }
}
