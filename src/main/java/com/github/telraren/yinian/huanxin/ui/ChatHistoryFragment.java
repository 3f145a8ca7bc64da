package com.github.telraren.yinian.huanxin.ui;

import easeui.ui.EaseChatHistoryFragment;

/**
 * 群聊天记录页（文字消息）
 */
public class ChatHistoryFragment extends EaseChatHistoryFragment {
}
