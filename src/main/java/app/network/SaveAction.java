package app.network;

public final class SaveAction implements Action {
  SaveAction(Screens owner) {
  }

  public final void execute() {
    // Saves the profile before closing, so the close happens after the save call.
    Screens.host().save(Profile.getProfile());
    Screens.host().close();
  }
}
