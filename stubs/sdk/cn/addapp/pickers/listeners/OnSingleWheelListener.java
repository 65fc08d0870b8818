/* Stand-in for Android-Pickers' OnSingleWheelListener (library not served): called when the wheel moves. */
package cn.addapp.pickers.listeners;

public interface OnSingleWheelListener {
    void onWheeled(int index, String item);
}
