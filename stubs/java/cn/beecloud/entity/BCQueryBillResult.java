// Stand-in for the BeeCloud pay SDK: only what the app calls; queries find no bill.
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCQueryBillResult implements BCResult {
    private final Integer resultCode;
    private final String resultMsg, errDetail;

    public BCQueryBillResult(Integer resultCode, String resultMsg, String errDetail) {
        this.resultCode = resultCode; this.resultMsg = resultMsg; this.errDetail = errDetail;
    }

    public Integer getResultCode() { return resultCode; }
    public String getResultMsg() { return resultMsg; }
    public String getErrDetail() { return errDetail; }
    public BCBillOrder getBill() { return null; }
}
