/*
 * Two constructors that ignore all their arguments; the class has no fields or methods.
 */
package app.network;

public final class ViewBounds
{
   public ViewBounds(int x, int y, int w, int h, int stackCount, int reserved1, int reserved2)
   {
   }

   public ViewBounds()
   {
      
   }
}
