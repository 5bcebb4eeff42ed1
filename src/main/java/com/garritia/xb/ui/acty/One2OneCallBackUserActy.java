/*
 * Reuses the incoming-call screen and changes only its tip: after-sale text when isAfterSale is
 * "1", call-back text otherwise.
 */
package com.garritia.xb.ui.acty;

import com.garritia.xb.R;

/**
 * 律师回拨用户的来电: 与用户呼叫律师的来电相同, 只是提示不同(售后回拨另有提示)
 */
public class One2OneCallBackUserActy extends One2OneLawyerWatingActy {

    @Override
    protected int getTip() {
        return "1".equals(getIntent().getStringExtra("isAfterSale")) ? R.string.incoming_after_sale_tip : R.string.incoming_call_back_tip;
    }
}
