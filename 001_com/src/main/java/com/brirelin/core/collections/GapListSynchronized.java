package com.brirelin.core.collections;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.magicwerk.brownies.collections.GapList;
import org.magicwerk.brownies.collections.IList;
import org.magicwerk.brownies.collections.function.Mapper;
import org.magicwerk.brownies.collections.function.Predicate;

/**
 * Every public and protected operation of GapList is overridden as a synchronized method that
 * delegates to super, so each single call runs while holding this list's monitor. The lock is
 * released on return. A sequence such as size() followed by get(), or a check followed by an add,
 * is only atomic if the caller synchronizes on the list itself.
 */
public class GapListSynchronized<E> extends GapList<E> {

  /** Create an empty synchronized list. */
  public static <E> GapList<E> create() {
    // The factories return the GapList type, but the runtime class is GapListSynchronized, so the
    // locking still applies through dynamic dispatch.
    return new GapListSynchronized<E>();
  }

  /** Create an empty synchronized list with the specified capacity. */
  public static <E> GapList<E> create(int capacity) {
    return new GapListSynchronized<E>(capacity);
  }

  /** Create a synchronized list containing the elements of the specified Collection. */
  public static <E> GapList<E> create(Collection<? extends E> coll) {
    return new GapListSynchronized<E>(coll);
  }

  /** Create a synchronized list containing the specified elements. */
  public static <E> GapList<E> create(E... elems) {
    return new GapListSynchronized<E>(elems);
  }

  /**
   * Contents are assigned only when copy is true. With copy false no init method runs here.
   */
  protected GapListSynchronized(boolean copy, GapList<E> that) {
    if (copy) {
      doAssign(that);
    }
  }

  /** Default constructor */
  public GapListSynchronized() {
    // init() is itself overridden as synchronized below, so construction goes through the same
    // locked path as later calls.
    init();
  }

  /** Capacity constructor */
  public GapListSynchronized(int capacity) {
    init(capacity);
  }

  /**
   * Construct a new GapList from an existing Collection. The integrity of the created list is is only ensured if the
   * passed Collection does not later change.
   *
   * @param coll
   *          Collection to construct list from
   * @throws NullPointerException
   *           if the specified Collection is null
   */
  public GapListSynchronized(Collection<? extends E> coll) {
    init(coll);
  }

  /**
   * Create list containing specified elements.
   *
   * @param elems
   *          Elements to be contained in list
   * @throws NullPointerException
   *           if the elems array is null
   */
  public GapListSynchronized(@SuppressWarnings("unchecked") E... elems) {
    init(elems);
  }

  /**
   * Add the specified element to the end of the list.
   *
   * @param elem
   *          Element to be added
   */
  @Override
  public synchronized boolean add(E elem) {
    // Java monitors are reentrant. If super.add calls back into overridden synchronized hooks such
    // as doAdd or doEnsureCapacity on the same thread, the lock is re-acquired without blocking.
    return super.add(elem);
  }

  /**
   * Add the specified element at the specified position in the list.
   *
   * @param index
   *          Position at which the specified element is to be inserted
   * @param elem
   *          Element to be inserted
   */
  @Override
  @SuppressWarnings("unchecked")
  public synchronized void add(int index, E elem) {
    // The single element is wrapped in a one-element array and inserted through the array overload
    // of addAll. The array's runtime type is Object[], which the unchecked cast allows because the
    // array is only handed to super.
    super.addAll(index, (E[]) new Object[] {elem});
  }

  /**
   * Insert specified element at front of list.
   *
   * @param elem
   *          the element to add
   */
  @Override
  public synchronized void addFirst(E elem) {
    super.addFirst(elem);
  }

  /**
   * Insert specified element at end of list.
   *
   * @param elem
   *          the element to add
   */
  @Override
  public synchronized void addLast(E elem) {
    super.addLast(elem);
  }

  /**
   * Add all elements of the specified Collection to the end of the list.
   *
   * @param coll
   *          Collection whose elements are added to the list
   * @throws NullPointerException
   *           if the specified collection is null
   */
  @Override
  public synchronized boolean addAll(Collection<? extends E> coll) {
    return super.addAll(coll);
  }

  /**
   * Add all elements of the specified array to the end of the list.
   *
   * @param elems
   *          Array whose elements are added to the list
   * @throws NullPointerException
   *           if the specified array is null
   */
  @Override
  public synchronized boolean addAll(@SuppressWarnings("unchecked") E... elems) {
    return super.addAll(elems);
  }

  /**
   * Add all elements of the specified IList to the end of the list.
   *
   * @param list
   *          IList whose elements are added to the list
   * @throws NullPointerException
   *           if the specified IList is null
   */
  @Override
  public synchronized boolean addAll(IList<? extends E> list) {
    return super.addAll(list);
  }

  /**
   * Add all elements of the specified Collection at the specified position in the list.
   *
   * @param index
   *          Position at which the first element from the specified Collection is to be inserted
   * @param coll
   *          Collection whose elements are added to the list
   * @throws IndexOutOfBoundsException
   *           if index is < 0 or > size()
   * @throws NullPointerException
   *           if the specified Collection is null
   */
  @Override
  public synchronized boolean addAll(int index, Collection<? extends E> coll) {
    return super.addAll(index, coll);
  }

  /**
   * Add all elements of the specified array at the specified position in the list.
   *
   * @param index
   *          Position at which the first element from the specified array is to be inserted
   * @param elems
   *          Array whose elements are added to the list
   * @throws IndexOutOfBoundsException
   *           if index is < 0 or > size()
   * @throws NullPointerException
   *           if the specified array is null
   */
  @Override
  public synchronized boolean addAll(int index, @SuppressWarnings("unchecked") E... elems) {
    return super.addAll(index, elems);
  }

  /**
   * Add all elements of the specified IList at the specified position in the list.
   *
   * @param index
   *          Position at which the first element from the specified IList is to be inserted
   * @param list
   *          IList whose elements are added to the list
   * @throws IndexOutOfBoundsException
   *           if index is < 0 or > size()
   * @throws NullPointerException
   *           if the specified IList is null
   */
  @Override
  public synchronized boolean addAll(int index, IList<? extends E> list) {
    return super.addAll(index, list);
  }

  /**
   * Search the specified list for the specified Object using the binary search algorithm.
   *
   * @param index
   *          Index of first element of range considered for search
   * @param len
   *          Number of elements of range considered for search
   * @param key
   *          key The object to be searched for
   * @param comparator
   *          Comparator to specify the order of the list
   * @return index of the search key, if it is contained in the list, otherwise (-(_insertion point_) - 1)
   * @throws IndexOutOfBoundsException
   *           if index < 0 or index + len > size
   * @throws ClassCastException
   *           if the specified Object's type prevents it from being compared to the elements of the list
   * @throws NullPointerException
   *           if the specified Object or any of the elements of the list is null
   * @see Arrays#binarySearch(Object[], Object)
   */
  public synchronized <K> int binarySearch(int index, int len, K key, Comparator<? super K> comparator) {
    return super.binarySearch(index, len, key, comparator);
  }

  @Override
  public synchronized GapList<E> unmodifiableList() {
    return super.unmodifiableList();

  }

  @Override
  protected synchronized void doClone(IList<E> that) {
    super.doClone(that);
  }

  @Override
  public synchronized int size() {
    return super.size();
  }

  @Override
  public synchronized int capacity() {
    return super.capacity();
  }

  /**
   * The protected do* hooks are locked as well, so code that calls them directly instead of the
   * public methods still runs under the monitor.
   */
  @Override
  protected synchronized E doGet(int index) {
    return super.doGet(index);
  }

  @Override
  protected synchronized E doSet(int index, E elem) {
    return super.doSet(index, elem);
  }

  @Override
  protected synchronized E doReSet(int index, E elem) {
    return super.doReSet(index, elem);

  }

  @Override
  public synchronized E getDefaultElem() {
    return super.getDefaultElem();

  }

  @Override
  protected synchronized boolean doAdd(int index, E elem) {
    return super.doAdd(index, elem);
  }

  @Override
  protected synchronized E doRemove(int index) {
    return super.doRemove(index);
  }

  @Override
  public synchronized E remove() {
    return super.remove();
  }

  @Override
  public synchronized E remove(int index) {
    return super.remove(index);
  }

  @Override
  public synchronized void remove(int index, int len) {
    super.remove(index, len);
  }

  @Override
  public synchronized boolean remove(Object elem) {
    return super.remove(elem);
  }

  @Override
  public synchronized boolean removeAll(Collection<?> coll) {
    return super.removeAll(coll);
  }

  @Override
  public synchronized IList<E> removeAll(E elem) {
    return super.removeAll(elem);
  }

  @Override
  public synchronized boolean removeAll(IList<?> coll) {
    return super.removeAll(coll);
  }

  @Override
  public synchronized E removeFirst() {
    return super.removeFirst();
  }

  @Override
  public synchronized boolean removeFirstOccurrence(Object elem) {
    return super.removeFirstOccurrence(elem);
  }

  @Override
  public synchronized E removeLast() {
    return super.removeLast();
  }

  @Override
  public synchronized boolean removeLastOccurrence(Object elem) {
    return super.removeLastOccurrence(elem);
  }

  /**
   * Capacity growth is locked so it cannot interleave with a concurrent insert on this list.
   */
  @Override
  protected synchronized void doEnsureCapacity(int minCapacity) {
    super.doEnsureCapacity(minCapacity);
  }

  @Override
  public synchronized void trimToSize() {
    super.trimToSize();
  }

  @Override
  public synchronized IList<E> doCreate(int capacity) {
    return super.doCreate(capacity);
  }

  @Override
  protected synchronized void doAssign(IList<E> that) {
    super.doAssign(that);
  }

  @Override
  public synchronized void sort(int index, int len, Comparator<? super E> comparator) {
    super.sort(index, len, comparator);
  }

  @Override
  public synchronized E element() {
    return super.element();
  }

  @Override
  public synchronized void ensureCapacity(int minCapacity) {
    super.ensureCapacity(minCapacity);
  }

  /**
   * Only this list's monitor is held. obj is read without taking its lock, so comparing two of
   * these lists guards only the receiver.
   */
  @Override
  public synchronized boolean equals(Object obj) {
    return super.equals(obj);
  }

  @Override
  public synchronized void clear() {
    super.clear();
  }

  @Override
  public synchronized boolean contains(Object elem) {
    return super.contains(elem);
  }

  @Override
  public synchronized boolean containsAll(Collection<?> coll) {
    return super.containsAll(coll);
  }

  @Override
  public synchronized boolean containsAny(Collection<?> coll) {
    return super.containsAny(coll);
  }

  @Override
  public synchronized GapList<E> copy() {
    return super.copy();
  }

  /**
   * Range operations such as copy, fill, move, swap, reverse and rotate each run in one lock hold.
   * Other synchronized calls see the range either before or after the whole operation, never
   * halfway.
   */
  @Override
  public synchronized void copy(int srcIndex, int dstIndex, int len) {
    super.copy(srcIndex, dstIndex, len);
  }

  @Override
  public synchronized void fill(E elem) {
    super.fill(elem);
  }

  @Override
  public synchronized void filter(Predicate<? super E> filter) {
    super.filter(filter);
  }

  @Override
  public synchronized void fill(int index, int len, E elem) {
    super.fill(index, len, elem);
  }

  @Override
  public synchronized int indexOf(Object elem) {
    return super.indexOf(elem);
  }

  @Override
  public synchronized void init() {
    super.init();
  }

  @Override
  public synchronized void init(Collection<? extends E> coll) {
    super.init(coll);
  }

  @Override
  public synchronized void init(@SuppressWarnings("unchecked") E... elems) {
    super.init(elems);
  }

  @Override
  public synchronized void init(int capacity) {
    super.init(capacity);
  }

  @Override
  public synchronized void init(int len, E elem) {
    super.init(len, elem);
  }

  @Override
  public synchronized boolean isEmpty() {
    return super.isEmpty();
  }

  /**
   * Only creating the iterator happens under the lock. Iterating while another thread modifies the
   * list needs the caller to hold the list's monitor for the whole loop. The same applies to
   * listIterator and descendingIterator.
   */
  @Override
  public synchronized Iterator<E> iterator() {
    return super.iterator();
  }

  /**
   * Two calls can return different values if the list changes between them, so a hash taken from a
   * shared list is only stable while the caller holds the lock.
   */
  @Override
  public synchronized int hashCode() {
    return super.hashCode();
  }

  @Override
  public synchronized <K> int binarySearch(K key, Comparator<? super K> comparator) {
    return super.binarySearch(key, comparator);
  }

  @Override
  public synchronized Object clone() {
    return super.clone();
  }

  @Override
  public synchronized Iterator<E> descendingIterator() {
    return super.descendingIterator();
  }

  @Override
  public synchronized E get(int index) {
    return super.get(index);
  }

  @Override
  public synchronized GapList<E> getAll(E elem) {
    return super.getAll(elem);
  }

  @Override
  public synchronized GapList<E> getAll(int index, int len) {
    return super.getAll(index, len);
  }

  @Override
  public synchronized E[] getArray(int index, int len) {
    return super.getArray(index, len);
  }

  @Override
  public synchronized int getCount(E elem) {
    return super.getCount(elem);
  }

  @Override
  public synchronized Set<E> getDistinct() {
    return super.getDistinct();
  }

  @Override
  public synchronized E getFirst() {
    return super.getFirst();
  }

  @Override
  public synchronized E getLast() {
    return super.getLast();
  }

  @Override
  public synchronized int lastIndexOf(Object elem) {
    return super.lastIndexOf(elem);
  }

  @Override
  public synchronized ListIterator<E> listIterator() {
    return super.listIterator();
  }

  @Override
  public synchronized ListIterator<E> listIterator(int index) {
    return super.listIterator(index);
  }

  @Override
  public synchronized <R> GapList<R> mappedList(Mapper<E, R> mapper) {
    return super.mappedList(mapper);
  }

  @Override
  public synchronized void move(int srcIndex, int dstIndex, int len) {
    super.move(srcIndex, dstIndex, len);
  }

  @Override
  public synchronized boolean offer(E elem) {
    return super.offer(elem);
  }

  @Override
  public synchronized boolean offerFirst(E elem) {
    return super.offerFirst(elem);
  }

  @Override
  public synchronized boolean offerLast(E elem) {
    return super.offerLast(elem);
  }

  @Override
  public synchronized E peek() {
    return super.peek();
  }

  @Override
  public synchronized E peekFirst() {
    return super.peekFirst();
  }

  @Override
  public synchronized E peekLast() {
    return super.peekLast();
  }

  @Override
  public synchronized E poll() {
    return super.poll();
  }

  @Override
  public synchronized E pollFirst() {
    return super.pollFirst();
  }

  @Override
  public synchronized E pollLast() {
    return super.pollLast();
  }

  @Override
  public synchronized E pop() {
    return super.pop();
  }

  @Override
  public synchronized void push(E elem) {
    super.push(elem);
  }

  @Override
  public synchronized void resize(int len, E elem) {
    super.resize(len, elem);
  }

  @Override
  public synchronized boolean retainAll(Collection<?> coll) {
    return super.retainAll(coll);
  }

  @Override
  public synchronized boolean retainAll(IList<?> coll) {
    return super.retainAll(coll);
  }

  @Override
  public synchronized void reverse() {
    super.reverse();
  }

  @Override
  public synchronized void reverse(int index, int len) {
    super.reverse(index, len);
  }

  @Override
  public synchronized void rotate(int distance) {
    super.rotate(distance);
  }

  @Override
  public synchronized void rotate(int index, int len, int distance) {
    super.rotate(index, len, distance);
  }

  @Override
  public synchronized E set(int index, E elem) {
    return super.set(index, elem);
  }

  @Override
  public synchronized void setAll(int index, Collection<? extends E> coll) {
    super.setAll(index, coll);
  }

  @Override
  public synchronized void setAll(int index, @SuppressWarnings("unchecked") E... elems) {
    super.setAll(index, elems);
  }

  @Override
  public synchronized void setAll(int index, IList<? extends E> list) {
    super.setAll(index, list);
  }

  @Override
  public synchronized void sort(Comparator<? super E> comparator) {
    super.sort(comparator);
  }

  /**
   * Only creating the view happens under the lock. When several threads are involved, hold the
   * list's monitor for as long as the view is used.
   */
  @Override
  public synchronized List<E> subList(int fromIndex, int toIndex) {
    return super.subList(fromIndex, toIndex);
  }

  @Override
  public synchronized void swap(int index1, int index2, int len) {
    super.swap(index1, index2, len);
  }

  @Override
  public synchronized Object[] toArray() {
    return super.toArray();
  }

  @Override
  public synchronized Object[] toArray(int index, int len) {
    return super.toArray(index, len);
  }

  @Override
  public synchronized <T> T[] toArray(T[] array) {
    return super.toArray(array);
  }

}
