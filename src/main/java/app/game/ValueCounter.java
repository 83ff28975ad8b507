/*
 * Holds an int that is never stored as itself but as multiplier*value+offset in a long. A fresh
 * multiplier and offset are drawn from XorShiftRandom on each write, so the raw field changes even
 * when the value stays the same. Every read and write is synchronized, and increment and decrement
 * decode, adjust and re-encode in one locked step. equals and hashCode compare the decoded value.
 */
package app.game;

public final class ValueCounter {

    private int multiplier;
    private int offset;
    private long encodedValue;
    private final XorShiftRandom random = new XorShiftRandom();

    public ValueCounter() {
        setValue(0);
    }

    public ValueCounter(final int initialValue) {
        setValue(initialValue);
    }

    /**
     * The copy re-encodes with its own random multiplier and offset, so only the decoded value is
     * shared.
     */
    public ValueCounter(ValueCounter other) {
        setValue(other.getValue());
    }

    // The value is kept encoded with a random multiplier and offset
    public final synchronized void setValue(final int newValue) {
        this.multiplier = random.nextInt(10000) - 20001;
        this.offset = random.nextInt(10000);
        // The long product cannot overflow, since the largest int times 20001 still fits in a
        // long. For example, multiplier -15000, offset 42 and value 7 give -104958.
        this.encodedValue = (long) multiplier * newValue + offset;
    }

    public final synchronized int getValue() {
        // The division is exact because encodedValue minus offset is a whole multiple of the
        // multiplier: (-104958-42)/-15000 = 7.
        return (int) ((encodedValue - offset) / multiplier);
    }

    public final synchronized void increment() {
        setValue(getValue() + 1);
    }

    public final synchronized void decrement() {
        setValue(getValue() - 1);
    }

    @Override
    public synchronized final int hashCode() {
        return 31 + getValue();
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (getClass() != other.getClass())
            return false;
        ValueCounter castOther = (ValueCounter) other;
        if (this.getValue() != castOther.getValue())
            return false;
        return true;
    }
}
