package com.elretor.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elretor.engine.CProtocolUnpacker;
import com.elretor.global.LocalCache;
import com.elretor.network.codec.DigestUtil;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.message.model.QGroupInfoItem;
import com.elretor.dto.UserProfileItem;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.codec.XteaCodec;
import com.elretor.network.conn.NetworkSession;
import com.elretor.network.inpacket.ChatMsgNoticeInPacket;
import com.elretor.network.inpacket.DiffGetQgroupListInPacket;
import com.elretor.network.packet.BaseInPacket;
import com.elretor.network.packet.QGroupUserInfoInPacket;
import com.elretor.network.request.FileInfoPacket;
import com.elretor.task.PacketHandler;
import com.elretor.util.ServerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * The packet path every IM feature uses: XTEA, UTF-16LE strings, the 29-byte
 * out-header, and server frames parsed by the unpacker into the classes PacketHandler casts to.
 */
@RunWith(RobolectricTestRunner.class)
public class PacketWireTest {

    static final byte[] KEY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

    @Before
    public void sessionKey() {
        NetworkSession.cryptKey = KEY.clone();
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static byte[] decrypt(byte[] key, byte[] in, int off, int len) {
        byte[] src = Arrays.copyOfRange(in, off, off + len);
        byte[] out = new byte[len + 16];
        int n = XteaCodec.decryptWithPadding(key, src, len, out, out.length);
        return Arrays.copyOf(out, n);
    }

    /** A server frame: version 0xFF, newVersion 1, zip 0, XTEA body. */
    static ByteBuffer serverFrame(short cmd, int seq, byte[] plainBody) {
        byte[] enc = new byte[plainBody.length + 16];
        int n = XteaCodec.encryptWithPadding(NetworkSession.cryptKey, plainBody, plainBody.length, enc, enc.length);
        ByteBuffer f = ByteBuffer.allocate(29 + n);
        f.putShort((short) (29 + n)).putShort(cmd).putInt(seq).put((byte) 0xFF)
                .putInt(0).putInt(0).putInt(1).putInt(0).putInt(plainBody.length).put(enc, 0, n);
        f.flip();
        return f;
    }

    /** As DataEngine.parseIncoming: the unpacker peeks at position + 2 and builds from the frame start. */
    static BaseInPacket unpack(ByteBuffer frame) {
        return new CProtocolUnpacker().parseIncoming(frame, frame.position() + 2, frame.limit());
    }

    static void putStr(ByteBuffer b, String s) {
        byte[] u = StringCodec.toUtf16Bytes(s);
        b.putInt(u.length).put(u);
    }

    @Test
    public void xteaMatchesTextbookVectorAndPaddingFrameIsChecked() {
        // Textbook XTEA, 32 cycles, words read little-endian: key 00..0f, "ABCDEFGH" (worked out by hand from the algorithm).
        byte[] key = hex("000102030405060708090a0b0c0d0e0f");
        byte[] out = new byte[8];
        XteaCodec.encipher(32, key, "ABCDEFGH".getBytes(), out);
        assertArrayEquals(hex("cae7697e006ee921"), out);
        byte[] back = new byte[8];
        XteaCodec.decipher(32, key, out, back);
        assertArrayEquals("ABCDEFGH".getBytes(), back);

        // Padding mode: output = pad + 1 + len + 7, a multiple of 8; decrypting gives the plain bytes back.
        for (int len : new int[]{1, 8, 9, 17}) {
            byte[] plain = new byte[len];
            for (int i = 0; i < len; i++) plain[i] = (byte) (i * 37 + 1);
            byte[] enc = new byte[len + 16];
            int n = XteaCodec.encryptWithPadding(key, plain, len, enc, enc.length);
            assertEquals("length for " + len, ((8 - len % 8) % 8) + 1 + len + 7, n);
            assertArrayEquals(plain, decrypt(key, enc, 0, n));
            // A wrong key breaks the 7 trailing zero bytes, and the frame is rejected (length 0).
            assertEquals(0, decrypt(KEY, enc, 0, n).length);
        }
    }

    @Test
    public void utf16StringsAreLittleEndianWithTerminatorAndReadBack() {
        String s = "A中文ü";
        byte[] b = StringCodec.toUtf16Bytes(s);
        assertArrayEquals(hex("41002d4e8765fc000000"), b);
        assertEquals(s, StringCodec.decodeUtf16Bytes(b));
        assertArrayEquals(new byte[3], StringCodec.toUtf16Bytes(""));
        assertEquals("", StringCodec.decodeUtf16Bytes(new byte[3]));
    }

    @Test
    public void utf16TextWithAnEmojiReadsBack() {
        String s = "好的👍";
        assertEquals(s, StringCodec.decodeUtf16Bytes(StringCodec.toUtf16Bytes(s)));
    }

    @Test
    public void chatMessageOutPacket20310HasProtocolHeaderAndEncryptedBody() {
        // As NetFacade.sendLongRequest20310 builds it: to cid 7 / uid 42, sender cid 3 / uid 9.
        String content = "{\"type\":0,\"text\":\"你好\"}";
        FileInfoPacket p = new FileInfoPacket(FileInfoPacket.build(7, 42, content, 555, 123456789012L), (short) 20310, 3, 9);
        ByteBuffer h = ByteBuffer.wrap(p.getEncodedBytes());
        byte[] body = p.getBodyBytes();
        int plainLen = 24 + StringCodec.toUtf16Bytes(content).length;

        assertEquals(29, h.capacity());
        assertEquals(29 + body.length, h.getShort(0) & 0xFFFF);
        assertEquals(20310, h.getShort(2));
        assertTrue(h.getInt(4) > 0);
        assertEquals((byte) 0xFF, h.get(8));
        assertEquals(3, h.getInt(9));      // cid of the sender
        assertEquals(9, h.getInt(13));     // uid of the sender
        assertEquals(1, h.getInt(17));     // new protocol
        assertEquals(0, h.getInt(21));     // not zipped
        assertEquals(plainLen, h.getInt(25));

        ByteBuffer plain = ByteBuffer.wrap(decrypt(KEY, body, 0, body.length));
        assertEquals(plainLen, plain.remaining());
        assertEquals(555, plain.getInt());
        assertEquals(7, plain.getInt());
        assertEquals(42, plain.getInt());
        assertEquals(123456789012L, plain.getLong());
        byte[] text = new byte[plain.getInt()];
        plain.get(text);
        assertEquals(content, StringCodec.decodeUtf16Bytes(text));
    }

    @Test
    public void chatPush20311ParsesIntoTheHandlersClass() {
        String content = "{\"type\":0,\"text\":\"晚上见 ok\"}";
        byte[] str = StringCodec.toUtf16Bytes(content);
        ByteBuffer body = ByteBuffer.allocate(20 + str.length);
        body.putInt(0).putInt(7).putInt(42).putInt(9001).putInt(str.length).put(str);

        BaseInPacket in = unpack(serverFrame((short) 20311, 0, body.array()));

        assertTrue(in instanceof ChatMsgNoticeInPacket);
        ChatMsgNoticeInPacket n = (ChatMsgNoticeInPacket) in;
        assertEquals(20311, n.getCommand());
        assertEquals(7, n.getFromCid());
        assertEquals(42, n.getFromUid());
        assertEquals(9001, n.getServerMsgId());
        assertEquals(content, n.getMessage());
    }

    @Test
    public void groupList20121ParsesGroupsAndRemovalsAndNoChangeCode() {
        ByteBuffer body = ByteBuffer.allocate(512);
        body.putInt(77).putInt(0).putInt(1).putInt(15).putInt(2);
        body.putInt(1201).putShort((short) 1);
        putStr(body, "项目组 A");
        body.putShort((short) 0).putInt(3).putInt(4);
        body.putInt(1202).putShort((short) 2);
        putStr(body, "旧群");
        body.putShort((short) 0).putInt(0).putInt(0);
        byte[] plain = Arrays.copyOf(body.array(), body.position());

        BaseInPacket in = unpack(serverFrame((short) 20121, 5, plain));

        assertTrue(in instanceof DiffGetQgroupListInPacket);
        DiffGetQgroupListInPacket p = (DiffGetQgroupListInPacket) in;
        assertEquals(77, p.getTransid());
        assertEquals(0, p.getResult());
        assertEquals(1, p.getEndFlag());
        assertEquals(15, p.getGroupListUc());
        List groups = p.getGroups();
        assertEquals(1, groups.size());
        QGroupInfoItem g = (QGroupInfoItem) groups.get(0);
        assertEquals(1201, g.getGroupId());
        assertEquals("项目组 A", g.getName());
        assertEquals(1202, ((QGroupInfoItem) p.getRemovedGroups().get(0)).getGroupId());

        // Code 98 (list unchanged) carries no entries and ends the list.
        ByteBuffer none = ByteBuffer.allocate(8).putInt(78).putInt(98);
        DiffGetQgroupListInPacket same = (DiffGetQgroupListInPacket) unpack(serverFrame((short) 20121, 6, none.array()));
        assertEquals(98, same.getResult());
        assertEquals(1, same.getEndFlag());
        assertTrue(same.getGroups().isEmpty());
    }

    @Test
    public void loginReply1002SetsIdsServersAndTheKeyOfLaterPackets() {
        // Body under MD5(keySeed): ret 0, cid, uid, 16-byte session key, 1 server, 1 stream server (port above 32767), 7 ints.
        byte[] sessionKey = hex("00112233445566778899aabbccddeeff");
        ByteBuffer body = ByteBuffer.allocate(128);
        body.putShort((short) 0).putInt(3).putInt(9).put(sessionKey);
        body.putShort((short) 1).putInt(0x7F000001).putShort((short) 6000);
        body.putShort((short) 1).putInt(0x7F000001).putShort((short) 40000);
        body.putInt(1700000000).putInt(5).putInt(0).putInt(0).putInt(0).putInt(1).putInt(0);
        byte[] plain = Arrays.copyOf(body.array(), body.position());
        byte[] loginKey = DigestUtil.md5Digest(NetworkConstants.keySeed.getBytes());
        byte[] enc = new byte[plain.length + 16];
        int n = XteaCodec.encryptWithPadding(loginKey, plain, plain.length, enc, enc.length);
        ByteBuffer f = ByteBuffer.allocate(29 + n);
        f.putShort((short) (29 + n)).putShort((short) 1002).putInt(2).put((byte) 0xFF)
                .putInt(0).putInt(1700000000).putInt(1).putInt(0).putInt(plain.length).put(enc, 0, n);
        f.flip();

        PacketHandler.dispatchPacket(unpack(f));

        assertEquals(3, NetworkConstants.cid);
        assertEquals(9, NetworkConstants.uid);
        assertArrayEquals(sessionKey, NetworkSession.cryptKey);
        assertEquals("127.0.0.1", LocalCache.serverIps[0]);
        assertEquals(6000, LocalCache.serverPorts[0]);
        assertEquals("a stream server port above 32767 is kept as sent", 40000, ServerConfig.defaultPort);
        // The next push is encrypted with the login's session key and must parse with it.
        byte[] str = StringCodec.toUtf16Bytes("hi");
        ByteBuffer push = ByteBuffer.allocate(20 + str.length);
        push.putInt(0).putInt(7).putInt(42).putInt(1).putInt(str.length).put(str);
        assertEquals("hi", ((ChatMsgNoticeInPacket) unpack(serverFrame((short) 20311, 0, push.array()))).getMessage());
    }

    @Test
    public void userInfo3112ReadsTheUserAfterOneInTwoCompanies() {
        // Account field only (flagsA bit 0); ann is in companies 1 and 2, bob in one.
        ByteBuffer body = ByteBuffer.allocate(256);
        body.putInt(1).putInt(0).putInt(1).putInt(0).putInt(2);
        body.putInt(0).putInt(42).putInt(0);
        putStr(body, "ann");
        body.putInt(2).putInt(1).putInt(0).putInt(2).putInt(0);
        body.putInt(0).putInt(43).putInt(0);
        putStr(body, "bob");
        body.putInt(1).putInt(1).putInt(0);
        byte[] plain = Arrays.copyOf(body.array(), body.position());

        List users = ((QGroupUserInfoInPacket) unpack(serverFrame((short) 3112, 3, plain))).getUserList();

        assertEquals(2, users.size());
        assertEquals(43, ((UserProfileItem) users.get(1)).getLevel());
        assertEquals("bob", ((UserProfileItem) users.get(1)).getUserAccount());
    }
}
