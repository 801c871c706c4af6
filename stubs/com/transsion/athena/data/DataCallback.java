/*
 * Stand-in for the analytics SDK (small working replacement): a result handed back synchronously.
 */
package com.transsion.athena.data;

public interface DataCallback<T> {
    void onResult(T data);
}
