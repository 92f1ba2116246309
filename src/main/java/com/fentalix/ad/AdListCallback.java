package com.fentalix.ad;

/**
 * 程序列表回调类
 */
public interface AdListCallback {

}
