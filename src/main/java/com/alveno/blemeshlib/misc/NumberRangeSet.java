package com.alveno.blemeshlib.misc;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * A set of number ranges allowing requests of arbitrary ranges.
 */
public class NumberRangeSet {

	/**
	 * Free (unreserved) numbers, as ranges with inclusive bounds. A range is removed as soon as it
	 * becomes empty.
	 */
	private LinkedList<Range> ranges = new LinkedList<>();
	private int invalid;

	public NumberRangeSet(int min, int max, int invalid) {
		ranges.add(new Range(min, max));
		this.invalid = invalid;
	}

	private boolean isInvalid(int value) {
		return value == this.invalid;
	}

	/**
	 * Reserve an unused number.
	 *
	 * @return the reserved number.
	 */
	public int get() {
		return get(1);
	}

	/**
	 * Reserve an unused number range of specific size.
	 * 
	 * @param size The size of the range.
	 * @return the starting number of the reserved range or the predefined invalid number if there is no unused range with size `size`.
	 */
	public int get(int size) {
		Iterator<Range> it = ranges.iterator();
		while (it.hasNext()) {
			Range range = it.next();
			// First fit: the first range in list order that is large enough supplies the numbers
			// from its low end.
			if (size <= range.count()) {
				int start = range.start;
				range.start += size;
				// Drop an exhausted range so that no empty range stays in the list.
				if (range.count() == 0) it.remove();
				return start;
			}
		}
		// Nothing fits, so the caller must compare the result against the invalid value given to
		// the constructor.
		return invalid;
	}

	/**
	 * Return an unused number.
	 *
	 * @param number The number.
	 */
	public void restore(int number) {
		restore(number, 1);
	}

	/**
	 * Return an unused number range.
	 *
	 * @param start The start of the range.
	 * @param size The size of the range.
	 */
	public void restore(int start, int size) {
		ListIterator<Range> it = ranges.listIterator();
		while (it.hasNext()) {
			Range range = it.next();
			if (start < range.start) {
				int end = start + size - 1;
				// The returned block ends right below this free range, so the range is extended
				// down. Example: free 10..20, restore(8, 2) gives 8..20.
				if (end + 1 == range.start)
					range.start = start;
				else {
					it.previous();
					it.add(range = new Range(start, end));
				}
				it.previous();
				// Try to merge with previous
				if (it.hasPrevious()) {
					Range prev = it.previous();
					if (prev.end == range.start - 1) {
						range.start = prev.start;
						it.remove();
					}
				}
				return;
			}
		}
		if (!ranges.isEmpty() && ranges.getLast().end + 1 == start)
			ranges.getLast().end = start + size - 1;
		else
			ranges.add(new Range(start, start + size - 1));
	}

	/**
	 * Reserve an unused number.
	 *
	 * @param number The number.
	 */
	public void reserve(int number) {
		reserve(number, 1);
	}

	/**
	 * Reserve an unused number range.
	 *
	 * @param start The start of the range.
	 * @param size The size of the range.
	 */
	public void reserve(int start, int size) {
		ListIterator<Range> it = ranges.listIterator();
		while (it.hasNext()) {
			Range range = it.next();
			// Succeeds only when the whole block lies inside a single free range. Otherwise
			// nothing changes.
			if (start >= range.start && start + size - 1 <= range.end) {
				if (start == range.start) {
					range.start += size;
					if (range.count() == 0) it.remove();
				} else if (start + size - 1 == range.end) {
					// The block touches the top of the range, so the range shrinks from above.
					range.end -= size;
					if (range.count() == 0) it.remove();
				} else {
					// The block is strictly inside the range, so the range is split. Example: free
					// 1..100, reserve(40, 5) leaves 1..39 and 45..100.
					it.previous();
					it.add(new Range(range.start, start - 1));
					range.start = start + size;
				}
				break;
			}
		}
	}

	/**
	 * A range of numbers.
	 */
	private static class Range {

		int start;
		int end;

		Range(int start, int end) {
			this.start = start;
			this.end = end;
		}

		/**
		 * Bounds are inclusive: 5..7 counts 3.
		 */
		int count() {
			return end - start + 1;
		}
	}
}
