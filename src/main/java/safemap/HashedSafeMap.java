package safemap;

import java.util.HashMap;

/*
 * SafeIterableMap에 HashMap을 부착, 기존 노드의 존재 판단 속도를 빠르게 만들기 위함
 */
public class HashedSafeMap<K, V> extends SafeIterableMap<K, V> {
    /**
     * Maps each key to its list node for constant-time lookup. putIfAbsent and remove keep it in
     * step with the linked list.
     */
    public HashMap<K, Node<K, V>> map = new HashMap<>();

    @Override
    public Node<K, V> findNode(K k) {
        return map.get(k);
    }

    // HashedSafeMap만의 별도 기능
    public boolean contains(K k) { return map.containsKey(k); }

    @Override
    public V putIfAbsent(K k, V v) {
        Node<K, V> node = map.get(k);

        if (node != null) {
            return node.mValue;
        } else {
            map.put(k, appendNode(k, v));  // 상속받은 SafeIterableMap의 연결리스트 노드 추가
            return null;
        }
    }

    @Override
    public V remove(K k) {
        // super.remove finds the node through this map, so the map entry may only be removed
        // afterwards.
        V removed = super.remove(k);

        map.remove(k);

        return removed;
    }
}
