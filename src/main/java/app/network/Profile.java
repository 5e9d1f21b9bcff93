package app.network;

/**
 * The user's profile: id and status, kept in the MIDlet's record stores.
 */
public final class Profile {

  public String id;
  public String status;

  public static Profile getProfile() {
    Profile profile = new Profile();
    profile.id = ViTalk.getViskyId();
    // Without an id no status is looked up, and both fields stay null.
    profile.status = profile.id == null ? null : ViTalk.getStatus(profile.id);
    return profile;
  }
}
