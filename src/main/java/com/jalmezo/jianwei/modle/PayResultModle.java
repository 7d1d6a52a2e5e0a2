/*
 * Wraps one PayResult, holding the total amount, trade number and out trade number as strings,
 * under the field alipay_trade_app_pay_response.
 */
package com.jalmezo.jianwei.modle;

public class PayResultModle {
    /**
     * Inner class, so a PayResult needs an enclosing PayResultModle instance.
     */
    public class PayResult {
        public String total_amount;
        public String trade_no;
        public String out_trade_no;

        @Override
        public String toString() {
            return "PayResult{" +
                    "total_amount='" + total_amount + '\'' +
                    ", trade_no='" + trade_no + '\'' +
                    ", out_trade_no='" + out_trade_no + '\'' +
                    '}';
        }
    }

    public PayResult alipay_trade_app_pay_response;
}
