// Stand-in for the qingmei2 SlideBottomLayout library's ShortSlideListener (JitPack only, served by
// no registry): told how far the bottom layout has slid.
package com.qingmei2.library;

public interface ShortSlideListener {
    void onSlideHeight(float height);
}
