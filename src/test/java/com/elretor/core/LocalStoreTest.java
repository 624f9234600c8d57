package com.elretor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elretor.database.ChatDataManager;
import com.elretor.database.dao.NumberStatusDao;
import com.elretor.global.IMOApp;
import com.elretor.message.model.MessageInfo;
import com.elretor.message.model.StatusItem;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.conn.NetworkSession;
import com.elretor.network.packet.BaseInPacket;
import com.elretor.task.PacketHandler;
import com.elretor.util.IMOLoginUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * The local store every feature reads: a received one-to-one message as the program
 * stores it, and the pinyin keys the contact lists sort by.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @Before
    public void loggedIn() {
        NetworkSession.cryptKey = PacketWireTest.KEY.clone();
        NetworkConstants.setCid(3);
        NetworkConstants.setUid(9);
        IMOLoginUtil.openDb(9);      // what the login does before the sync jobs run
    }

    static BaseInPacket chatPush(int serverMsgId, String content) {
        byte[] str = StringCodec.toUtf16Bytes(content);
        ByteBuffer body = ByteBuffer.allocate(20 + str.length);
        body.putInt(0).putInt(7).putInt(42).putInt(serverMsgId).putInt(str.length).put(str);
        return PacketWireTest.unpack(PacketWireTest.serverFrame((short) 20311, 0, body.array()));
    }

    @Test
    public void receivedChatMessageIsStoredUnreadWithRecentRowAndReadWhenChatOpens() {
        String content = "{\"type\":0,\"text\":\"下午三点开会\"}";
        // The 20311 push goes the way TcpConnection hands it on: unpacker, then PacketHandler's dispatch.
        PacketHandler.dispatchPacket(chatPush(9001, content));
        ShadowLooper.idleMainLooper();

        ChatDataManager db = ChatDataManager.getInstance();
        List<MessageInfo> msgs = db.getSingleMessage(42, 0, 20);
        assertEquals(1, msgs.size());
        assertTrue(msgs.get(0).getText().contains("下午三点开会"));
        assertEquals(1, db.getUnReadMessageCount(42));
        RecentMessageItem recent = db.getUserRecentItem(42);
        assertNotNull("recent-chat row of the sender", recent);
        assertTrue(recent.getContent().contains("下午三点开会"));

        // The server resends the same message (no receipt seen): it is not stored twice.
        PacketHandler.dispatchPacket(chatPush(9001, content));
        ShadowLooper.idleMainLooper();
        assertEquals(1, db.getSingleMessage(42, 0, 20).size());

        // Opening the chat (LoadMessagesTask, key = type 1 << 32 | uid) marks it read.
        assertTrue(db.clearUnread(String.valueOf((1L << 32) | 42)));
        assertEquals(0, db.getUnReadMessageCount(42));
    }

    @Test
    public void pinyinKeysOfContactListsComeFromThePackedTable() {
        // As CShowNodeDataSession and the pickers build them: initials, full spelling; ASCII stays.
        assertEquals("zs", IMOApp.getApp().getPinYinHelperManager().getChineseJianpin("张三"));
        assertEquals("liming", IMOApp.getApp().getPinYinHelperManager().getChineseSpelling("李 明"));
        assertEquals("wangAb1", IMOApp.getApp().getPinYinHelperManager().getChineseSpelling("王Ab1"));
    }

    @Test
    public void invitedNumberKeepsTheStatusItsCallerSet() {
        // InviteJoinCorpTask/AddContactTask save status 4 for a refused invite; the invite list reads it back,
        // and a join notice (AppMsgManager.corpUserNotify) sets it to 0.
        NumberStatusDao dao = new NumberStatusDao(ChatDataManager.getInstance().getDatabase());
        dao.saveStatus(new StatusItem("13900000009", 4));
        dao.saveStatus(new StatusItem("13900000010", 2));
        assertEquals(4, dao.findByNumber("13900000009").getStatus());
        StatusItem item = dao.findByNumber("13900000009");
        item.setStatus(0);
        dao.update(item);
        assertEquals(0, ((StatusItem) dao.getAll().get("13900000009")).getStatus());
        // Clearing one status leaves the rows of every other status.
        dao.saveStatus(new StatusItem("13900000011", 1));
        dao.deleteByStatus(2);
        assertEquals(null, dao.findByNumber("13900000010"));
        assertEquals(1, dao.findByNumber("13900000011").getStatus());
    }
}
