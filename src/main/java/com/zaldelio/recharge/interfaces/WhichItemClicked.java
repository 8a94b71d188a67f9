/*
 * Single-method callback reporting an item position alongside an associated object.
 */
package com.zaldelio.recharge.interfaces;

public interface WhichItemClicked {

    void onItemClicked(int position, Object obj);
}
