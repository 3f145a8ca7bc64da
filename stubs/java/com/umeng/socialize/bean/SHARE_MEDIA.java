// Stand-in for the Umeng share SDK: only what the app calls; no real sharing.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { QQ, QZONE, WEIXIN, WEIXIN_CIRCLE }
