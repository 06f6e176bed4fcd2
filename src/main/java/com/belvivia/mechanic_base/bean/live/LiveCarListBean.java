package com.belvivia.mechanic_base.bean.live;

/**
 * A live room of the store.
 */
public class LiveCarListBean {
}
