// Stand-in for the BeeCloud pay SDK: only what the app calls; nothing is ever paid.
package cn.beecloud.async;

public interface BCResult {}
