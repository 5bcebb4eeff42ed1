/*
 * Groups a list of dealers under one int time value. DealerBaseInfo.fxUserShowList holds a list of
 * these groups, and the inner list is stored and returned by reference.
 */
package com.garritia.xb.bean.dealer;

import java.io.Serializable;
import java.util.List;

public class DealerListInfo implements Serializable{

    /**
     * Kept as a raw int; no conversion or formatting happens in this class.
     */
    private int time;
    private List<DealerInfo> fxUserShowList;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public List<DealerInfo> getFxUserShowList() {
        return fxUserShowList;
    }

    public void setFxUserShowList(List<DealerInfo> fxUserShowList) {
        this.fxUserShowList = fxUserShowList;
    }

}
