/*
 * Resets the static state of one class chosen by a (suite, midlet, index) triple: midlet 0 reaches
 * classes in app.ui and midlet 1 reaches classes in app.network. Only suite 30153 has entries, so
 * any other suite, any other midlet or an unlisted index passes through every switch and does
 * nothing. ViTalk.initClass passes index 36 to ClassInit.markInitialized, and index 36 is the one
 * that reaches app.ui.ViTalk.cleanup here.
 */
package app.cleanup;

public abstract class CleanupDispatcher {
  public static void cleanup(int suite, int midlet, int index) {
    switch (suite) {
      case 30153:
        switch (midlet) {
          case 0:
            // An index names different classes in each branch: 16 is ImageCache in both, but 31 is
            // ResultCache under midlet 0 and NameList under midlet 1.
            switch (index) {
              case 28: app.ui.ClientState.cleanup(); break;
              case 34: app.ui.ConnectionManager.clearState(); break;
              case 32: app.ui.Preferences.cleanup(); break;
              case 36: app.ui.ViTalk.cleanup(); break;
              case 16: app.ui.ImageCache.cleanupStatics(); break;
              case 20: app.ui.DialogManager.cleanup(); break;
              case 7: app.ui.ContactList.cleanup(); break;
              case 13: app.ui.SmileyText.cleanupStatics(); break;
              case 22: app.ui.CommandHandler.cleanup(); break;
              case 31: app.ui.ResultCache.cleanup(); break;
              case 30: app.ui.SessionInfo.cleanup(); break;
              case 0: app.ui.Palette.cleanup(); break;
              case 3: app.ui.MainCanvas.cleanup(); break;
            }
            break;
          case 1:
            switch (index) {
              case 28: app.network.AppContext.cleanup(); break;
              // This is the only entry that follows the clear with staticInit, so this class's
              // statics are set up again at once rather than left cleared.
              case 34: app.network.NetworkConnection.clearStatics(); app.network.NetworkConnection.staticInit(); break;
              case 32: app.network.ConfigStore.cleanup(); break;
              case 29: app.network.LoginSession.cleanup(); break;
              case 36: app.network.ViTalk.cleanup(); break;
              case 16: app.network.ImageCache.cleanup(); break;
              case 23: app.network.PortRange.cleanup(); break;
              case 24: app.network.GroupListHandler.cleanup(); break;
              case 9: app.network.Screen.cleanup(); break;
              case 13: app.network.SmileyText.cleanup(); break;
              case 26: app.network.DefaultPort.cleanup(); break;
              case 22: app.network.CommandHandler.cleanup(); break;
              case 31: app.network.NameList.cleanup(); break;
              case 30: app.network.ClientFlags.cleanup(); break;
              case 25: app.network.RoomListHandler.cleanup(); break;
              case 14: app.network.Strings.cleanup(); break;
            }
            break;
        }
        break;
    }
  }
}
