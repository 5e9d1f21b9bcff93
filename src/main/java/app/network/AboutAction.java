/*
 * Shows the about box with a name line, build information from Strings and two contact lines.
 */
package app.network;

public final class AboutAction implements Action {
  AboutAction(MainMenu owner) {
  }

  public final void execute() {
    AppContext.getHost().showAbout(new String[]{"Vitalk 0.723", Strings.getBuildInfo(),
            "Website: messenger.example",
            "Email: contact@messenger.example"
    });
  }
}
