package app.ui;

/**
 * One item (or room) of a catalogue or list: the fields the server sends for it.
 */
public final class ItemEntry {
    public String name;
    public String label;
    public int type;
    public String owner;
    /**
     * Stored as passed, so the caller and this entry share one array.
     */
    public int[] flags;
    public int value;
    public int pos;
    public byte grade;
    public String description;
    public int price;
    public int duration;
    public byte slot;
    public byte level;
    public byte group;
    public byte status;
    public int bonus;
    public int limit;

    /**
     * Only the first seven fields are set here; the rest stay zero or null until assigned.
     */
    public ItemEntry(String name, String label, int type, String owner, int[] flags, int value, int pos) {
        this.name = name;
        this.label = label;
        this.type = type;
        this.owner = owner;
        this.flags = flags;
        this.value = value;
        this.pos = pos;
    }
}
