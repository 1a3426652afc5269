/*
 * Tests an insertion-ordered map whose iterators keep working when entries are removed or added
 * during iteration, plus its equality and its hashed variant's index. The of helpers fill keys
 * with the values 1, 2, 3 in argument order, so expected strings can be read off the key list.
 */
package safemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class SafeIterableMapTest {

    private static <M extends SafeIterableMap<String, Integer>> M of(M map, String... keys) {
        // putIfAbsent keeps the first value, so of("c", "a", "b") gives c=1, a=2, b=3.
        for (int i = 0; i < keys.length; i++) map.putIfAbsent(keys[i], i + 1);
        return map;
    }

    private static SafeIterableMap<String, Integer> of(String... keys) {
        return of(new SafeIterableMap<>(), keys);
    }

    // Iterates to the end, removing the given key once the first entry has been returned.
    private static String iterate(Iterator<?> iterator, SafeIterableMap<String, Integer> map, String removeAfterFirst) {
        List<Object> seen = new ArrayList<>();
        while (iterator.hasNext()) {
            seen.add(iterator.next());
            // Removing only after the first next() leaves the iterator positioned on the first
            // entry when the map changes.
            if (seen.size() == 1 && removeAfterFirst != null) map.remove(removeAfterFirst);
        }
        return seen.toString();
    }

    @Test
    public void keepsInsertionOrderAndFirstValue() {
        SafeIterableMap<String, Integer> map = of("c", "a", "b");
        // The existing value 2 is returned and kept, not replaced by 9.
        assertEquals(Integer.valueOf(2), map.putIfAbsent("a", 9));
        assertEquals("[c=1, a=2, b=3]", map.toString());
        assertEquals(3, map.size);
        assertNull(map.remove("x"));
    }

    @Test
    public void removalDuringIteration() {
        SafeIterableMap<String, Integer> map = of("a", "b", "c");
        // Removing the entry ahead of the iterator (b) skips it. Removing the last entry (c) ends
        // iteration after b. Removing the entry already returned (a) leaves the rest unchanged.
        assertEquals("[a=1, c=3]", iterate(map.iterator(), map, "b"));
        map = of("a", "b", "c");
        assertEquals("[a=1, b=2]", iterate(map.iterator(), map, "c"));
        map = of("a", "b", "c");
        assertEquals("[a=1, b=2, c=3]", iterate(map.iterator(), map, "a"));

        SafeIterableMap<String, Integer> only = of("a");
        Iterator<?> iterator = only.iterator();
        // An iterator made before its map's only entry is removed must report no next entry.
        assertEquals(Integer.valueOf(1), only.remove("a"));
        assertFalse(iterator.hasNext());
        assertEquals("[]", only.toString());
        assertEquals(0, only.size);
    }

    @Test
    public void listeningIteratorSeesAppendedEntries() {
        SafeIterableMap<String, Integer> map = of("a");
        Iterator<?> listening = map.listeningIterator();
        Iterator<?> plain = map.iterator();
        map.putIfAbsent("b", 2);
        // The listening iterator, made before b was added, still reaches b. The plain one, made at
        // the same time, stops at a.
        assertEquals("[a=1, b=2]", iterate(listening, map, null));
        assertEquals("[a=1]", iterate(plain, map, null));

        map = of("a", "b", "c");
        assertEquals("[a=1, c=3]", iterate(map.listeningIterator(), map, "b"));
        map = of("a", "b", "c");
        assertEquals("[a=1, b=2, c=3]", iterate(map.listeningIterator(), map, "a"));
    }

    @Test
    public void descendingIterator() {
        SafeIterableMap<String, Integer> map = of("a", "b", "c");
        assertEquals("[c=3, b=2, a=1]", iterate(map.descendingIterator(), map, null));
        assertEquals("[c=3, a=1]", iterate(map.descendingIterator(), map, "b"));
        map = of("a", "b", "c");
        // Going backwards from c, removing a, which has not been reached yet, drops it from the
        // output.
        assertEquals("[c=3, b=2]", iterate(map.descendingIterator(), map, "a"));
    }

    @Test
    public void equalityFollowsOrder() {
        assertEquals(of("a", "b"), of("a", "b"));
        assertEquals(of("a", "b").hashCode(), of("a", "b").hashCode());
        // Equality depends on order, so the same keys in another order are unequal. A
        // HashedSafeMap with the same entries equals the plain map.
        assertNotEquals(of("a", "b"), of("b", "a"));
        assertNotEquals(of("a", "b"), of("a"));
        assertEquals(of("a", "b"), of(new HashedSafeMap<>(), "a", "b"));
    }

    @Test
    public void hashedMapKeepsItsIndexInStep() {
        HashedSafeMap<String, Integer> map = of(new HashedSafeMap<>(), "a", "b");
        assertTrue(map.contains("a"));
        assertEquals(Integer.valueOf(1), map.putIfAbsent("a", 9));

        assertEquals(Integer.valueOf(1), map.remove("a"));
        assertFalse(map.contains("a"));
        assertNull(map.remove("a"));
        // After removal the index no longer holds a, so putIfAbsent succeeds and appends a=3 after
        // b.
        assertNull(map.putIfAbsent("a", 3));
        assertEquals("[b=2, a=3]", map.toString());
        assertTrue(map.contains("a"));
    }
}
