package androidx.appcompat.widget;

/**
 * A pair of values, l and m, of the kind that the number names.
 */
public class y_2 {
    public final int kind;
    public Object l;
    public Object m;

    public y_2(int kind) {
        this.kind = kind;
    }
}
