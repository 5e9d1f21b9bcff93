/*
 * An Action whose execute does nothing; its constructor ignores the ConfigStore passed in.
 */
package app.network;

public final class EmptyTask implements Action
{
   EmptyTask(ConfigStore configStore) {}

   public final void execute()
   {
   }
}
