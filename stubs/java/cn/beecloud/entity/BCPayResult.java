// Stand-in for the BeeCloud pay SDK: only what the app calls; nothing is ever paid.
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCPayResult implements BCResult {
    private final String result, errMsg, detailInfo;
    private final Integer errCode;

    public BCPayResult(String result, Integer errCode, String errMsg, String detailInfo) {
        this.result = result; this.errCode = errCode; this.errMsg = errMsg; this.detailInfo = detailInfo;
    }

    public String getResult() { return result; }
    public Integer getErrCode() { return errCode; }
    public String getErrMsg() { return errMsg; }
    public String getDetailInfo() { return detailInfo; }
    public String getId() { return null; }
}
