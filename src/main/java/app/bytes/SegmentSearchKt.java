/*
 * Binary-searches an ascending int array. segmentIndex looks up index + 1 in buffer.B() over
 * buffer.C().length entries and returns the matching position or else the insertion point.
 */
package app.bytes;

import C3.l_2;

import m4.w_2;

public abstract class SegmentSearchKt {
  public static final int segmentIndex(w_2 buffer, int index) {
    l_2.e(buffer, "<this>");
    int index2 = binarySearchInts(buffer.B(), index + 1, 0, buffer.C().length);
    if (index2 >= 0) {
      return index2;
    }
    return ~index2;
  }

  public static final int binarySearchInts(int[] ints, int size, int start, int end) {
    l_2.e(ints, "<this>");
    int end2 = end - 1;
    while (start <= end2) {
      int index = (start + end2) >>> 1;
      if (ints[index] < size) {
        start = index + 1;
      } else if (ints[index] <= size) {
        return index;
      } else {
        end2 = index - 1;
      }
    }
    // For {3, 7, 10} and key 5 the search ends with start 1 and returns -2, which segmentIndex
    // turns back into 1 with ~.
    return -start - 1;
  }
}
