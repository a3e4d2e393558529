/*
 * Interface with one method, doBack, taking and returning nothing.
 */
package com.sylatec.activity;

public interface OnBackPressedListener {
    public void doBack();
}
