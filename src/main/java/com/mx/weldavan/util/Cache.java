package com.mx.weldavan.util;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An implementation of a fixed-capacity cache that evicts objects using
 * a <b>least-recently used</b> policy.
 * <p>
 * When an object is put in the cache with {@link #put(Object,Object) put()},
 * it is hashed into an internal hashtable with its key.  If the object has been
 * in the cache previously, or was retrieved from cache with
 * {@link #get(Object) get()}, the object is moved to the front of the cache list.  If the
 * object is new, it is inserted in the front of the list.  If the cache is
 * at capacity, the object in the tail of the list is evicted.
 * </p>
 */
public class Cache {

  /**
   * Pointer to the head of the chain of CacheItems
   */
  private CacheItem head;

  /**
   * Pointer to the tail of the chain of CacheItems
   */
  private CacheItem tail;

  /**
   * Maximum number of instances allowed before evicting
   */
  private int capacity;

  /**
   * Underlying HashMap used to look up entries by key
   */
  private HashMap map;

  /**
   * Pool of recycled CacheItems, or null if pooling is disabled.
   */
  private CacheItem freeList;

  /**
   * Cached object modification count.
   */
  private int modCount = 0;


  /**
   * Default LRU cache constructor.  Cache entries are prioritized
   * according to <em>least recently used</em>.
   * @param capacity the capacity of the cache.
   * @throws IllegalArgumentException if the capacity 0 or less.
   */
  public Cache(int capacity) {
    init(capacity, false);
  }

  /**
   * LRU cache constructor.
   * @param capacity the capacity of the cache.
   * @param pooling whether removed CacheItems are kept for reuse.
   * @throws IllegalArgumentException if the capacity 0 or less.
   */
  public Cache(int capacity, boolean pooling) {
    init(capacity, pooling);
  }

  /**
   * Flush clears all of the objects from the cache, returning
   * an array containing the objects that were previously cached.
   * @return the array of objects that were previously retrievable
   * from the cache.
   */
  public synchronized Object[] flush() {
    // One list item exists per map entry, so the array is sized from the map and the walk below
    // fills it exactly.
    Object[] objects = new Object[map.size()];
    if (objects.length > 0) {
      // head and tail are sentinels with no key or value; real entries lie strictly between them,
      // most recently used first.
      CacheItem node = CacheItem.getNext(head);
      int index = 0;
      while (node != tail) {
        objects[index++] = CacheItem.getValue(node);
        CacheItem.setValue(node, null);
        // clearKey ignores its second argument and only nulls the key.
        CacheItem.clearKey(node, null);
        node = CacheItem.getNext(node);
      }

      // With pooling on, the whole chain from head.next to tail.prev is spliced in right after the
      // freeList sentinel, ahead of items already pooled. Without pooling, the items are simply
      // dropped.
      if (freeList != null) {
        CacheItem.setNext(CacheItem.getPrev(tail), CacheItem.getNext(freeList));
        if (CacheItem.getNext(freeList) != null) {
          CacheItem.setPrev(CacheItem.getNext(freeList), CacheItem.getPrev(tail));
        }
        CacheItem.setNext(freeList, CacheItem.getNext(head));
        CacheItem.setPrev(CacheItem.getNext (head), freeList);
      }

      // Relinking the two sentinels empties the list in constant time, whatever its length.
      CacheItem.setNext(head, tail);
      CacheItem.setPrev(tail, head);

    }
    map.clear();
    modCount++;
    return objects;
  }

  /** Return an object for a given key.
   * @param key the key of the object to return.
   * @return the object with the supplied key, or null if no
   * entry exists.
   */
  public synchronized Object get(Object key) {
    Object returnObj = null;
    CacheItem item = (CacheItem)map.get(key);
    if (item != null) {
      returnObj = CacheItem.getValue(item);
      // A hit moves the item to the front, so it becomes the last candidate for eviction.
      this.moveToFront(item);
      // A get reorders the list, so it counts as a modification and makes open iterators fail.
      modCount++;
    }
    return returnObj;
  }

  /**
   * The cache's total capacity.
   * @return the maximum number of elements allowed.
   */
  public int getCapacity() {
    return capacity;
  }

  /**
   * Return an Iterator for the Cache Object
   * @return an iterator for the cache.
   */
  public Iterator iterator() {
    return new CacheIterator(this);
  }

  /**
   * Return the key for the given object.
   * @param object the object which has been assigned
   * as a value of an existing key.
   * @return the key in the cache table associated with the
   * specified object.  Returns null if not found.
   */
  public synchronized Object getKey(Object object) {
    Object returnVal = null;
    if (object != null) {
      CacheItem node = CacheItem.getNext(head);
      // Matches by identity, not equals(), scanning from most to least recently used. If nothing
      // matches, the walk stops on tail, whose key is null, so null is returned.
      while ((node != tail) && object != CacheItem.getValue(node)) {
        node = CacheItem.getNext(node);
      }
      returnVal = CacheItem.getKey(node);
    }
    return returnVal;
  }

  /**
   * Put a new entry in the cache.  If an entry with the same key
   * already exists, its value is replaced with the new entry.
   * @param key the key hash to store the new object.
   * @param object the object to add to the cache.
   * @return the previous object associated with the specified key,
   * or the evicted object if the cache was at capacity.
   */
  public synchronized Object put(Object key, Object object) {
    Object returnObj = null;
    // Null keys and values are rejected, so a null from get() or remove() always means the key is
    // absent.
    if (key == null || object == null) {
      throw new NullPointerException();
    }
    CacheItem item = (CacheItem)map.get(key);
    // An existing key keeps its item: the value is swapped and the old one returned, with no
    // eviction and no change in size.
    if (item != null) {
      returnObj = CacheItem.getValue(item);
      CacheItem.setValue(item, object);
    }
    else {
      // The new item is obtained before eviction, so with an empty pool a fresh item is created
      // and the evicted one only joins the pool afterwards.
      item = getCacheItem(key, object);
      // Eviction happens before map.put, so the map never holds more than capacity entries. For
      // example, with capacity 2 holding A then B, putting C evicts B, the item before tail, and
      // returns B's value.
      if (map.size() >= capacity) {
        CacheItem lastItem = CacheItem.getPrev(tail);
        // prev(tail) == head means the list is empty and there is nothing to evict.
        if (CacheItem.getPrev(tail) != head) {
          if (lastItem != null) {
            /* Unlink the least recently used item from the tail of the list.
             */
            CacheItem.unlink(lastItem);
          }
        }
        else {
          lastItem = null;
        }
        if (lastItem != null) {
          // The key is read here because recycle() clears it.
          map.remove(CacheItem.getKey(lastItem));
          returnObj = CacheItem.getValue(lastItem);
          this.recycle(lastItem);
        }
      }
      map.put(key, item);
    }
    // Both new and updated items go to the front. unlink() on a fresh item is harmless because its
    // links are null.
    moveToFront(item);
    modCount++;
    return returnObj;
  }

  /**
   * Remove (unmap) an element from the cache.
   * @param key the key of the cached (hashed) object to remove.
   */
  public synchronized Object remove(Object key) {
    Object returnObj = null;
    CacheItem item;
    // A null key returns null without touching the map.
    if (key != null && ((item = (CacheItem)map.remove(key)) != null)) {
      returnObj = CacheItem.getValue(item);

      // Close the gap where the CacheItem was removed.
      CacheItem.unlink(item);

      this.recycle(item);
      modCount++;
    }
    return returnObj;
  }

  /**
   * Remove an object from the cache (slow).
   * @param object the object which is associated to a key in the cache.
   * @return the object that was removed, else null if not found.
   */
  public synchronized Object removeObject(Object object) {
    Object returnObj = null;
    if (object != null) {
      returnObj = remove(getKey(object));
      modCount++;
    }
    return returnObj;
  }

  /**
   * Obtain the number of objects currently in the cache.
   * @return the number of objects in the cache.
   */
  public synchronized int size() {
    return map.size();
  }

  /**
   * Clear the given item and return it to the pool, if pooling is enabled.
   */
  private void recycle(CacheItem item) {
    // The item is cleared of its key, value and links, so a pooled item keeps nothing reachable.
    CacheItem.reset(item, null, null);
    if (freeList != null) {
      // Pooled items are pushed right after the freeList sentinel and taken from the same place,
      // so the pool is last-in first-out and has no size limit.
      CacheItem.insertAfter(item, freeList);
    }
  }

  /**
   * Take a CacheItem from the pool if one is available, else create one.
   */
  private CacheItem getCacheItem(Object key, Object value) {
    CacheItem item = null;
    // freeList is a sentinel; the first pooled item is its next, and null means the pool is empty.
    if (freeList != null && CacheItem.getNext(freeList) != null) {
      CacheItem newItem = CacheItem.getNext(freeList);
      CacheItem.unlink(newItem);
      CacheItem.reset(newItem, key, value);
      item = newItem;
    }
    else {
      item = new CacheItem(key, value);
    }
    return item;
  }

  /**
   * Initialize a new cache.
   */
  private void init(int capacity, boolean pooling) {
    if (capacity > 0) {
      this.capacity = capacity;
      // The initial size equals the capacity and the load factor is 1.0. The table's resize
      // threshold is then at least the capacity, so the map never rehashes. For example, capacity
      // 100 gives a table of 128 and a threshold of 128.
      this.map = new HashMap(capacity, 1.0f);
      this.head = new CacheItem(null, null);
      this.tail = new CacheItem(null, null);
      if (pooling) {
        // Pooling is on exactly when freeList is non-null; every later pooling check tests that.
        this.freeList = new CacheItem(null, null);
      }

      // An empty cache is head and tail linked directly to each other.
      CacheItem.setNext(head, tail);
      CacheItem.setPrev(tail, head);
    }
    else {
      throw new IllegalArgumentException("Capacity must be a positive integer.");
    }
  }

  /**
   * Walks values from most to least recently used. It is fail-fast: any put, get, remove or flush
   * after creation makes next() throw.
   */
  private class CacheIterator implements Iterator {

    private Cache lock;

    private CacheItem current;
    private CacheItem sentinel;

    // Fail-fast
    private int expectedModCount;

    // Cache strong reference
    private final Cache outerCache = Cache.this;

    /**
     * Constructor
     */
    private CacheIterator(Cache lock) {
      this.current = Cache.getHead(outerCache);
      this.sentinel = Cache.getTail(outerCache);
      // Snapshot taken at creation and compared on every next(). hasNext() does not check it.
      this.expectedModCount = Cache.getModCount(outerCache);
      this.lock = lock;
    }

    public boolean hasNext() {
      boolean result = false;
      if (current != null) {
        synchronized (lock) {
          // Stops before the tail sentinel, so sentinel values are never returned.
          result = CacheItem.getNext(current) != sentinel && CacheItem.getNext(current) != null;
        }
      }
      return result;
    }

    public Object next() {
      Object value = null;
      synchronized (lock) {
        // Bail on concurrent modification.
        if (Cache.getModCount(outerCache) != expectedModCount) {
          throw new ConcurrentModificationException();
        }

        // hasNext() takes the same lock again; this works because Java monitors are reentrant.
        if (hasNext()) {
          current = CacheItem.getNext(current);
          value = CacheItem.getValue(current);
        }
        else {
          throw new NoSuchElementException();
        }
      }
      return value;
    }

    /**
     * Unsupported
     */
    public void remove() {
      throw new UnsupportedOperationException();
    }

  }

  /**
   * Doubly linked node. The head, tail and freeList sentinels are CacheItems with a null key and
   * value.
   */
  private static class CacheItem {
    private Object key;
    private Object value;
    private CacheItem prev;
    private CacheItem next;

    private CacheItem(Object key, Object value) {
      init(key, value);
    }

    private void init(Object key, Object value) {
      this.key = key;
      this.value = value;
      this.next = null;
      this.prev = null;
    }

    private static Object clearKey(CacheItem instance, Object value) {
      instance.key = null;
      return null;
    }

    private static void reset(CacheItem instance, Object key, Object value) {
      instance.init(key, value);
    }

    private static Object getKey(CacheItem instance) {
      return instance.key;
    }

    private static Object setValue(CacheItem instance, Object value) {
      instance.value = value;
      return value;
    }

    private static Object getValue(CacheItem instance) {
      return instance.value;
    }

    private static CacheItem getPrev(CacheItem instance) {
      return instance.prev;
    }

    private static CacheItem setPrev(CacheItem instance, CacheItem prev) {
      instance.prev = prev;
      return prev;
    }

    private static CacheItem getNext(CacheItem instance) {
      return instance.next;
    }

    private static CacheItem setNext(CacheItem instance, CacheItem next) {
      instance.next = next;
      return next;
    }

    private static void unlink(CacheItem node) {
      // The null checks let an item that is not linked anywhere, such as a fresh one, be unlinked
      // safely.
      if (node.prev != null) {
        node.prev.next = node.next;
      }
      if (node.next != null) {
        node.next.prev = node.prev;
      }
      node.next = null;
      node.prev = null;
    }

    private static void insertAfter(CacheItem node, CacheItem prev) {
      // Any old links of the node are overwritten, so it must be unlinked first or its old
      // neighbours keep pointing at it. A null prev makes this a no-op.
      if (prev != null) {
        node.prev = prev;
        node.next = prev.next;
        prev.next = node;
        if (node.next != null) {
          node.next.prev = node;
        }
      }
    }

  }

  /**
   * Put the given object at the front of the cache list.
   * @param node the node to place at the front of the list.
   */
  private void moveToFront(CacheItem node) {
    // Unlinking first keeps the node from being reachable from two places in the list.
    CacheItem.unlink(node);
    CacheItem.insertAfter(node, head);
  }

  private static CacheItem getHead(Cache cache) {
    return cache.head;
  }

  private static CacheItem getTail(Cache cache) {
    return cache.tail;
  }

  private static int getModCount(Cache cache) {
    return cache.modCount;
  }

}
