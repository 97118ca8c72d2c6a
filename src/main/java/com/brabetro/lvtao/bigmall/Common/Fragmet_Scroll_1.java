/*
 * Second guide page: the base page with only its title and content replaced.
 */
package com.brabetro.lvtao.bigmall.Common;

/**
 * 引导页 2
 */
public class Fragmet_Scroll_1 extends Fragmet_Scroll_0 {

    public Fragmet_Scroll_1() {
        title = "品质商城";
        content = "精选好物，放心购买";
    }
}
