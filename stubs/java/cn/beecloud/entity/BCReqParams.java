// Stand-in for the BeeCloud pay SDK: only what the app calls; nothing is ever paid.
package cn.beecloud.entity;

public class BCReqParams {
    public enum BCChannelTypes {
        ;
        public static String getTranslatedChannelName(String channel) { return channel; }
    }
}
