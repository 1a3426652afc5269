package safemap;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * Linked list version of map.
 * 1. Mutations are allowed during iteration. New entries which were added in the process of
 * iteration would not appear in the iteration result. All entries that are present
 * from the beginning and haven't been removed during iteration would appear exactly once.
 * 2. Removal of the entry during iteration is allowed, and it "clears" this entry's callbacks
 * Iterator life is bound to the Map it was created on.
 * <p>
 * Note that Map can still be memory leaking due to strong reference
 * to objects it contains
 */

/*
* 구조
* head --> [prev] node [next] --> [prev] node [next] --> tail
*                                                  head 는 가장 먼저 추가된 노드를 가리킴
*                                                  tail 은 가장 나중에 추가된 노드를 가리킴
* */
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>>{
    /**
     * Both fields are null when the map is empty.
     */
    public Node<K, V> head;
    public Node<K, V> tail;

    /**
     * Iterators are weak keys, so ones no longer referenced stop receiving removal notices and can
     * be collected. The Boolean value is unused.
     */
    public WeakHashMap<SupportRemove<K, V>, Boolean> listeners = new WeakHashMap<>();
    public int size = 0;  // 항목 수


    // head 부터 순서대로 키가 같은 노드를 찾습니다.
    public Node<K, V> findNode(K k) {
        Node<K, V> iter = head;
        // Keys are compared with equals, and the first match wins. Keys stay unique only while
        // inserts go through putIfAbsent, because appendNode does not check.
        while(iter != null && !iter.mKey.equals(k)) {
            iter = iter.next;
        }
        return iter;
    }


    /**
     * Unlike iterator(), this iterator also reaches entries appended after it was created.
     */
    public ListeningIterator listeningIterator() {
        ListeningIterator it = new ListeningIterator();
        listeners.put(it, false);
        return it;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof SafeIterableMap)) return false;

        SafeIterableMap<?, ?> other = (SafeIterableMap) obj;

        if (this.size != other.size) return false;

        Iterator<Map.Entry<K, V>> iterator1 = this.iterator();
        Iterator<?> iterator2 = other.iterator();

        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> e1 = iterator1.next();
            Object e2 = iterator2.next();

            // Entries are compared in insertion order, so the same pairs added in a different
            // order make the maps unequal.
            if ((e1 == null && e2 != null) || (e1 != null && !e1.equals(e2))) return false;
        }

        return !(iterator1.hasNext() || iterator2.hasNext());
    }


    @Override
    public int hashCode() {
        int hash = 0;

        Iterator<Map.Entry<K, V>> iterator = this.iterator();
        while (iterator.hasNext()) hash += iterator.next().hashCode();

        return hash;
    }


    // 키가 없을 때만 추가하고, 이미 있으면 기존 값을 돌려줍니다.
    public V putIfAbsent(K k, V v) {
        Node<K, V> node = findNode(k);

        if (node != null) return node.mValue;

        appendNode(k, v);
        return null;
    }


    // 노드유무 상관 없이 tail 뒤에 추가합니다.
    public Node<K, V> appendNode(K k, V v) {
        Node<K, V> node = new Node<>(k, v);
        // Counted here so that callers adding directly through appendNode also keep size correct.
        size++;

        Node<K, V> last = this.tail;
        if (last == null) {
            this.head = node;
            this.tail = node;
            return node;
        }

        last.next = node;
        node.prev = last;
        this.tail = node;

        return node;
    }


    // 삭제 알림을 받도록 반복자를 등록합니다.
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        listeners.put(iterator, false);
        return iterator;
    }


    // 역방향 반복자도 삭제 알림을 받도록 등록합니다. tail 에서 시작해 head 에서 멈춥니다.
    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> iterator = new DescendingIterator<>(head, tail);
        listeners.put(iterator, false);
        return iterator;
    }


    // 노드를 연결 리스트에서 빼고, 등록된 반복자들에게 삭제를 알립니다.
    public V remove(K k) {
        Node<K, V> node = findNode(k);

        if (node == null) return null;

        size--;

        // Listeners are notified before unlinking so they can still follow node.prev and node.next
        // to step past the removed node.
        if (!this.listeners.isEmpty()) {
            for (SupportRemove<K, V> listener : listeners.keySet()) {
                listener.supportRemove(node);
            }
        }

        if (node.prev != null) node.prev.next = node.next;
        else this.head = node.next;

        if (node.next != null) node.next.prev = node.prev;
        else this.tail = node.prev;

        node.next = null;
        node.prev = null;

        return node.mValue;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("[");

        Iterator<Map.Entry<K, V>> iterator = this.iterator();
        while (iterator.hasNext()) {
            buffer.append(iterator.next().toString());

            if (iterator.hasNext()) buffer.append(", ");
        }
        buffer.append("]");

        return buffer.toString();
    }


    // 구조체와 같은 클래스입니다.
    public static class Node<K, V> implements Map.Entry<K, V> {
        public Node<K, V> next;  // 나중에 추가된 노드
        public Node<K, V> prev;  // 먼저 추가된 노드
        public final K mKey;
        public final V mValue;

        public Node(K key, V value) {
            mKey = key;
            mValue = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (!(obj instanceof Node)) return false;

            Node<K, V> other = (Node)obj;
            // Together with hashCode, this follows the Map.Entry rule that equal key and equal
            // value give equal entries.
            return this.mKey.equals(other.mKey) && Objects.equals(this.mValue, other.mValue);
        }

        @Override
        public K getKey() { return mKey; }

        @Override
        public V getValue() { return mValue; }

        @Override
        public int hashCode() { return mKey.hashCode() ^ Objects.hashCode(mValue); }

        @Override
        public V setValue(V newValue) {
            // Entries are immutable because mValue is final.
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return mKey + "=" + mValue;
        }
    }

    public interface SupportRemove<K, V> {
        void supportRemove(Node<K, V> entry);  // entry 와 매칭되는 대상을 delete 함수로부터 받을 때 동기화하기 위함
    }


    // 반복 도중 추가된 항목까지 따라가는 반복자입니다.
    public class ListeningIterator implements Iterator, SupportRemove<K, V> {
        public Node<K, V> current;
        public boolean beforeStart = true;

        @Override
        public void supportRemove(Node<K, V> node) {
            Node<K, V> currentNode = this.current;
            // Steps back to the predecessor so the next call to next() returns the removed node's
            // successor. With no predecessor, the iterator restarts at the new head.
            if (node == currentNode) {
                this.current = currentNode.prev;
                beforeStart = this.current == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (beforeStart) {
                return head != null;
            }
            // Reads current.next live, so nodes appended during iteration are visited.
            return current != null && current.next != null;
        }

        @Override
        public Object next() {
            if (beforeStart) {
                beforeStart = false;
                this.current = head;
            } else {
                this.current = current != null ? current.next : null;
            }
            return this.current;
        }
    }

    // 역방향(tail -> head) 반복자
    public static class DescendingIterator<K, V> extends LinkedIterator<K, V> {
        public DescendingIterator(Node<K, V> head, Node<K, V> tail) {
            super(tail, head);
        }

        @Override
        public Node<K, V> backward(Node<K, V> entry) {
            return entry.next;
        }

        @Override
        public Node<K, V> forward(Node<K, V> entry) {
            return entry.prev;
        }
    }

    // 정방향(head -> tail) 반복자
    public static class AscendingIterator<K, V> extends LinkedIterator<K, V> {
        public AscendingIterator(Node<K, V> head, Node<K, V> tail) {
            super(head, tail);
        }

        @Override
        public Node<K, V> backward(Node<K, V> entry) {
            return entry.prev;
        }

        @Override
        public Node<K, V> forward(Node<K, V> entry) {
            return entry.next;
        }
    }

    // 생성 시점의 stop 노드까지 순회하며, 삭제 알림을 받으면 위치를 보정합니다.
    public abstract static class LinkedIterator<K, V> implements Iterator, SupportRemove<K, V> {
        /**
         * The end node is fixed at creation, so nodes appended later are not visited.
         */
        public Node<K, V> stop;
        public Node<K, V> nextNode;

        public LinkedIterator(Node<K, V> start, Node<K, V> stop) {
            this.stop = stop;
            this.nextNode = start;
        }

        @Override
        public void supportRemove(Node<K, V> node) {
            // The removed node is both the next node and the last one, so iteration ends.
            if (this.stop == node && node == nextNode) {
                this.nextNode = null;
                this.stop = null;
            }

            // Moves the end back one node so it always points to a node still in the list.
            if (this.stop == node) this.stop = backward(stop);

            if (nextNode == node) {
                // Example: with A, B, C, nextNode B and stop C, removing B makes nextNode C.
                // Removing C instead makes stop B and leaves nextNode at B.
                this.nextNode = (nextNode != stop && stop != null) ? forward(nextNode) : null;
            }
        }

        @Override
        public boolean hasNext() {
            return nextNode != null;
        }

        @Override
        public Object next() {
            Node<K, V> currentNode = nextNode;
            // Returns the end node and then stops. A null stop means nothing is left to return.
            if (nextNode == stop || stop == null) nextNode = null;
            else nextNode = forward(nextNode);

            return currentNode;
        }

        public abstract Node<K, V> backward(Node<K, V> entry);

        public abstract Node<K, V> forward(Node<K, V> entry);
    }
}
