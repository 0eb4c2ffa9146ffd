// Stand-in for Numismatic Overhaul's CurrencyHolder: a player's balance, in bronze coins.
package tallestred.numismaticoverhaul.cap;

public class CurrencyHolder {
    private long value;

    public long getValue() { return value; }

    public void setValue(long value) { this.value = value; }
}
