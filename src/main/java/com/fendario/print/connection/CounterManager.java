/*
 * Keeps one Counter per ip:port key in a plain HashMap, which is not thread-safe, so callers have
 * to serialize add, minus and getAndCreate.
 */
package com.fendario.print.connection;

import java.io.Closeable;
import java.util.HashMap;

/**
 * WifiConnection连接一个网络地址时,多个连接会共用一个引用,用于计数,以便关闭;
 * <p>
 * 在{@link WifiConnection#getKey(String, int)}中生成key<br>
 * 在{@link WifiConnection#connect()}中添加<br>
 * 在{@link WifiConnection#disconnect()}中减少
 *
 */
class CounterManager<V extends Closeable> {
    /**
     * 保存ip:port 计数的集合
     */
    private HashMap<String, Counter<V>> map = new HashMap<>(20);

    /**
     * Only increments an existing entry, and an unknown key is ignored, so getAndCreate must run
     * first. A new Counter starts at 0 until setObject counts its first holder.
     */
    public void add(String key) {
        Counter<V> counter = map.get(key);
        if (counter != null) {
            counter.addCount();
        }
    }

    public void minus(String key) {
        // An unknown key is ignored, as it is in add.
        Counter<V> counter = map.get(key);
        // The entry is removed once the last holder releases it, so the next getAndCreate starts a
        // fresh counter.
        if (counter != null && counter.minusCount() == 0) {
            map.remove(key);
        }
    }

    /**
     * Two calls with one key return the same Counter; once minus drops it to 0 and removes it, the
     * next call makes a new one.
     */
    public Counter<V> getAndCreate(String key) {
        Counter<V> counter = map.get(key);
        if (counter == null) {
            counter = new Counter<>();
            map.put(key, counter);
        }
        return counter;
    }
}
