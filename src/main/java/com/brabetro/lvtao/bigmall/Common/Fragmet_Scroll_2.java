/*
 * Third guide page: the base page with only its title and content replaced.
 */
package com.brabetro.lvtao.bigmall.Common;

/**
 * 引导页 3
 */
public class Fragmet_Scroll_2 extends Fragmet_Scroll_0 {

    public Fragmet_Scroll_2() {
        title = "积分兑换";
        content = "信用卡积分，轻松兑换";
    }
}
