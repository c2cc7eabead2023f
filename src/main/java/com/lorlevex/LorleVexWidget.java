/*
 * Single no-argument callback that implementers use to refresh their own visibility.
 */
package com.lorlevex;

public interface LorleVexWidget {

    void updateVisibility();
}
