// Stand-in for the BeeCloud pay SDK: only what the app calls; no bill is ever returned.
package cn.beecloud.entity;

import java.util.Map;

public class BCBillOrder {
    /**
     * Nothing sets these fields, so every getter gives null here; the SDK fills them from a
     * queried bill.
     */
    private String id, billNum, channel, subChannel, tradeNum, messageDetail;
    private Integer totalFee;
    private Boolean payResult, revertResult, refundResult;
    private Long createdTime;
    private Map<String, Object> optional;

    public String getId() { return id; }
    public String getBillNum() { return billNum; }
    public Integer getTotalFee() { return totalFee; }
    public String getChannel() { return channel; }
    public String getSubChannel() { return subChannel; }
    public Boolean getPayResult() { return payResult; }
    public String getTradeNum() { return tradeNum; }
    public Boolean getRevertResult() { return revertResult; }
    public Long getCreatedTime() { return createdTime; }
    public Map<String, Object> getOptional() { return optional; }
    public Boolean getRefundResult() { return refundResult; }
    public String getMessageDetail() { return messageDetail; }
}
