package app.network;

public final class SubmitAction implements Action {
  SubmitAction(Screens owner) {
  }

  public final void execute() {
    // Same as SaveAction: the profile is saved, then the host closes.
    Screens.host().save(Profile.getProfile());
    Screens.host().close();
  }
}
