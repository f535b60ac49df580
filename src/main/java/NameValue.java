/**
 * Pairs a fixed key with a value that stays null until setValue is called.
 */
final class NameValue {
    private String key;
    private String value;

    public NameValue(String key) {
        this.key = key;
    }

    protected final void setValue(String value) {
        this.value = value;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }
}
