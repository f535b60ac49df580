/**
 * Growable int list starting at 30 slots and growing by 30 when full; clear restores a fresh
 * 30-slot array.
 */
public final class IntList {
    private int[] values;
    private int count;

    public IntList() {
        this.values = new int[30];
        this.count = 0;
    }

    protected final void add(int value) {
        // The 31st add sees count 30 > 29 and grows the array to 60.
        if (count > values.length - 1) {
            int[] old = new int[values.length];
            System.arraycopy(values, 0, old, 0, old.length);
            values = null;
            values = new int[old.length + 30];
            System.arraycopy(old, 0, values, 0, old.length);
        }
        values[count] = value;
        count++;
    }

    public final int get(final int i) {
        return values[i];
    }

    public final int size() {
        return count;
    }

    protected final void clear() {
        count = 0;
        values = null;
        values = new int[30];
    }
}
