package app.ui;

/**
 * One player of a room or a list, as the server describes it.
 */
public final class PlayerInfo {
    public String name;
    public byte team;
    public byte status;
    public byte level;
    public long score;
    public boolean online;
    public boolean away;
    public boolean ready;

    /**
     * Only the ready flag has a setter; every other field is written directly.
     */
    public final void setReady(boolean ready) {
        this.ready = ready;
    }
}
