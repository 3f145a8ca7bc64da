package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.huanxin.ui.ChatHistoryActivity2;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import easeui.utils.TextBase64Util;

public class ChatHistoryTest extends AppTestBase {

    private static ChatHistoryActivity2 history(String gimid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatHistoryActivity2.class)
                .putExtra("userId", gimid).putExtra("chatType", 2);
        return Robolectric.buildActivity(ChatHistoryActivity2.class, intent).setup().get();
    }

    @Test
    public void aMessageSentInTheAlbumChatIsReadBackInItsHistory() throws Exception {
        ((BaseApplication) RuntimeEnvironment.getApplication()).setCurID(1251);
        EMMessage message = EMMessage.createTxtSendMessage(TextBase64Util.encode("周末一起去爬山"), "gim1251");
        message.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(message);
        assertEquals(EMMessage.Status.SUCCESS, message.status());

        ChatHistoryActivity2 history = history("gim1251");
        waitFor(() -> shownTexts(history).contains("周末一起去爬山"));
    }

    @Test
    public void aHistoryThatCannotBeFetchedSaysSo() throws Exception {
        String server = System.getProperty("app.server");
        System.setProperty("app.server", "http://127.0.0.1:9");
        try {
            ChatHistoryActivity2 history = history("gim1252");
            waitFor(() -> "访问失败，请检查网络连接状况".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(history.getSupportFragmentManager().getFragments().isEmpty());
        } finally {
            System.setProperty("app.server", server);
        }
    }
}
