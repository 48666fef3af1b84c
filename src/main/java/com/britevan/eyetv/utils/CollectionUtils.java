package com.britevan.eyetv.utils;

import java.util.ArrayList;

public class CollectionUtils {

    /**
     * A list of at most capacity items: adding to a full list drops the oldest item first, so
     * index 0 is always the oldest kept.
     */
    public static class CircularArrayList<T> extends ArrayList<T> {
        private final int mCapacity;

        public CircularArrayList(int capacity) {
            super(capacity);
            mCapacity = capacity;
        }

        @Override
        public boolean add(T item) {
            if (size() >= mCapacity) {
                remove(0);
            }
            return super.add(item);
        }
    }
}
