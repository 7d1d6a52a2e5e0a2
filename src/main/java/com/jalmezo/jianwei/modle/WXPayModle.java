/*
 * Payment request envelope whose payload sits under info rather than data; Wxpay holds the signed
 * prepay parameters for one payment request plus the trade number.
 */
package com.jalmezo.jianwei.modle;

public class WXPayModle {
    public int resultCode;
    public String message;
    public Wxpay info;


    /**
     * Only timestamp is numeric; the other parameters, sign included, are strings.
     */
    public class Wxpay{

        /**
         * 请求商户号
         */
        public String partnerid;

        /**
         * 请求预支付交易单号
         */
        public String prepayid;

        /**
         * 请求扩展字段
         */
        public String packageValue;

        /**
         * 请求随机字符串
         */
        public String noncestr;

        /**
         * 请求时间戳
         */
        public int timestamp;

        /**
         * 请求签名
         */
        public String sign;


        /**
         * Trade number kept beside the request parameters; it is the one field toString leaves
         * out.
         */
        public String  out_trade_no;

        /**
         * Prints the six request parameters with its own key spellings rather than the field
         * names.
         */
        @Override
        public String toString() {
            return "Wxpay{" + "partnerId='" + partnerid + '\'' +
                    ", prapayId='" + prepayid + '\'' +
                    ", packageValue='" + packageValue + '\'' +
                    ", nonceStr='" + noncestr + '\'' +
                    ", timeStamp=" + timestamp +
                    ", sign='" + sign + '\'' +
                    '}';
        }
    }
}
