package app.ui;

/**
 * One entry of an item list: its kind, its id and its values.
 */
public final class ItemInfo {
    public final byte kind;
    public final String id;
    public final int[] values;

    /**
     * Final fixes the values reference, not the array's contents.
     */
    public ItemInfo(byte kind, String id, int[] values) {
        this.kind = kind;
        this.id = id;
        this.values = values;
    }
}
