/* Stand-in for Android-Pickers' OnItemPickListener (library not served): called with the confirmed item. */
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
