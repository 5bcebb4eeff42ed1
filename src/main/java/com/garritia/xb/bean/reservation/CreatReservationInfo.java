/*
 * Wraps only the created order. Nothing here sets billOrder, so it is null until the object is
 * populated.
 */
package com.garritia.xb.bean.reservation;

import java.io.Serializable;

/**
 * 新建预约的结果: 生成的订单
 */
public class CreatReservationInfo implements Serializable {

    private BillOrderInfo billOrder;

    public BillOrderInfo getBillOrder() {
        return billOrder;
    }
}
