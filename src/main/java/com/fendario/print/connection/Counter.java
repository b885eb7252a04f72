/*
 * Counts the holders of one Closeable and closes it when the count returns to zero. Storing a new
 * object closes the old one and adds a count without resetting it.
 */
package com.fendario.print.connection;

import com.fendario.print.Logger;

import java.io.Closeable;
import java.io.IOException;

/**
 * 用于计数
 *
 */
class Counter<V extends Closeable> {
    private V object;
    private int count = 0;

    public void setObject(V object) {
        if (this.object != null) {
            try {
                this.object.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.object = object;
        // For example, setObject followed by addCount gives 2, and two minusCount calls then close
        // the object on the second.
        count++;
    }

    public V getObject() {
        return object;
    }

    public int addCount() {
        return ++count;
    }

    public int minusCount() {
        // The count never drops below zero, so a call that is already at zero closes the object
        // again.
        if (count > 0) count--;
        if (count == 0) {
            try {
                object.close();
                Logger.d("Counter","close");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return count;
    }
}
