/*
 * Flips the ranking setting in ConfigStore, resets the current view's panel only when ranking
 * turns on, and passes the stored value to ViTalk under the flag onrank.
 */
package app.network;

public final class ToggleRankingTask implements Action
{
   ToggleRankingTask(ConfigStore configStore) {}

   public final void execute()
   {
      boolean enabled = !ConfigStore.getRankingEnabled();
      ConfigStore.setRankingEnabled(enabled);
      if (enabled) {
         AppContext.getCurrent().view.panel.reset();
      }
      
      ViTalk.setFlag("onrank", ConfigStore.getRankingEnabled());
   }
}
