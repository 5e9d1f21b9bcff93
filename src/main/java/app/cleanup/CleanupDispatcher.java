package app.cleanup;

public abstract class CleanupDispatcher {
  public static void cleanup(int classId, int branch, int index) {
    switch (classId) {
      case 30153:
        switch (branch) {
          case 0:
            switch (index) {
              case 28: app.ui.ClientState.cleanup(); break;
              case 34: app.ui.ConnectionManager.cleanup(); break;
              case 21: app.network.UnitInfo.cleanup(); break;
              case 32: app.ui.Preferences.cleanup(); break;
              case 29: app.network.LoginSession.cleanup(); break;
              case 35: app.ui.TaskTimer.cleanup(); break;
              case 36: app.ui.ViTalk.cleanup(); break;
              case 16: app.ui.ImageCache.cleanup(); break;
              case 20: app.ui.DialogManager.cleanup(); break;
              case 19: app.ui.Menu.cleanup(); break;
              case 23: app.network.PortRange.cleanup(); break;
              case 17: app.ui.TickerText.cleanup(); break;
              case 12: app.ui.MessageStore.cleanup(); break;
              case 7: app.ui.ContactList.cleanup(); break;
              case 33: app.ui.MenuHost.cleanup(); break;
              case 18: app.ui.SoftKeyBar.cleanup(); break;
              case 5: app.ui.ScrollView.cleanup(); break;
              case 24: app.ui.PacketBuffer.cleanup(); break;
              case 9: app.ui.Screen.cleanup(); break;
              case 13: app.ui.SmileyText.cleanup(); break;
              case 8: app.ui.ChatView.cleanup(); break;
              case 26: app.network.DefaultPort.cleanup(); break;
              case 22: app.ui.CommandHandler.cleanup(); break;
              case 31: app.ui.ResultCache.cleanup(); break;
              case 27: app.network.HostInfo.cleanup(); break;
              case 4: app.ui.TextWrapper.cleanup(); break;
              case 30: app.ui.SessionInfo.cleanup(); break;
              case 0: app.ui.Palette.cleanup(); break;
              case 25: app.network.RoomListHandler.cleanup(); break;
              case 11: app.ui.GroupList.cleanup(); break;
              case 2: app.ui.InputBox.cleanup(); break;
              case 3: app.ui.MainCanvas.cleanup(); break;
              case 6: app.ui.FontSet.cleanup(); break;
              case 1: app.ui.Assets.cleanup(); break;
              case 15: app.ui.KeyMapping.cleanup(); break;
              case 10: app.ui.StatusIcons.cleanup(); break;
              case 14: app.ui.Settings.cleanup(); break;
            }
            break;
          case 1:
            switch (index) {
              case 28: app.network.AppContext.cleanup(); break;
              case 34: app.network.NetworkConnection.cleanup(); break;
              case 21: app.network.UnitInfo.cleanup(); break;
              case 32: app.network.ConfigStore.cleanup(); break;
              case 29: app.network.LoginSession.cleanup(); break;
              case 35: bspt.network.TaskTimer.cleanup(); break;
              case 36: app.ui.ViTalk.cleanup(); break;
              case 16: bspt.network.ImageCache.cleanup(); break;
              case 20: app.ui.DialogManager.cleanup(); break;
              case 19: app.ui.Menu.cleanup(); break;
              case 18: bspt.network.SoftKeyBar.cleanup(); break;
              case 23: app.network.PortRange.cleanup(); break;
              case 24: bspt.network.PacketBuffer.cleanup(); break;
              case 17: bspt.network.TickerText.cleanup(); break;
              case 12: bspt.network.MessageStore.cleanup(); break;
              case 7: app.ui.ContactList.cleanup(); break;
              case 9: app.ui.Screen.cleanup(); break;
              case 13: bspt.network.SmileyText.cleanup(); break;
              case 8: bspt.network.ChatView.cleanup(); break;
              case 26: app.network.DefaultPort.cleanup(); break;
              case 22: app.network.CommandDispatcher.cleanup(); break;
              case 31: app.network.NameList.cleanup(); break;
              case 27: app.network.HostInfo.cleanup(); break;
              case 33: app.ui.MenuHost.cleanup(); break;
              case 4: bspt.network.TextWrapper.cleanup(); break;
              case 5: bspt.network.ScrollView.cleanup(); break;
              case 30: app.network.ClientFlags.cleanup(); break;
              case 0: app.ui.Palette.cleanup(); break;
              case 25: app.network.RoomListHandler.cleanup(); break;
              case 11: bspt.network.GroupList.cleanup(); break;
              case 2: bspt.network.InputBox.cleanup(); break;
              case 3: app.ui.MainCanvas.cleanup(); break;
              case 6: bspt.network.FontSet.cleanup(); break;
              case 1: app.ui.Assets.cleanup(); break;
              case 15: bspt.network.KeyMapping.cleanup(); break;
              case 10: bspt.network.StatusIcons.cleanup(); break;
              case 14: app.network.Strings.cleanup(); break;
            }
            break;
        }
        break;
    }
  }
}
