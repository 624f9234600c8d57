/*
 * Builds and sends binary protocol requests. Each send method packs its arguments into a
 * ByteBuffer with a packet class's static encoder. It wraps that buffer in a packet with a command
 * number and, usually, the cid and uid imported from NetworkConstants, then passes it to a
 * dispatcher. sendPacketIfConnected feeds the DataEngine request queue when the TCP link is up,
 * and otherwise hands the packet to enqueueIfDeliverable; sendPacketHttpFallback feeds the HTTP
 * proxy queues. Many methods draw a SequenceGenerator id, put it in the body and on the packet,
 * and return it so a reply can be matched. The short-named methods at the end forward to the
 * numbered ones.
 */
package com.elretor.task;

import com.elretor.network.conn.NetworkConstants;

import static com.elretor.network.conn.NetworkConstants.appKey;
import static com.elretor.network.conn.NetworkConstants.cid;
import static com.elretor.network.conn.NetworkConstants.httpPort;
import static com.elretor.network.conn.NetworkConstants.tcpPort;
import static com.elretor.network.conn.NetworkConstants.uid;

import com.elretor.common.profile.ProfileInfo;
import com.elretor.dto.UserBaseInfo;
import com.elretor.engine.DataEngine;
import com.elretor.engine.HttpProxyQueue;
import com.elretor.global.AppService;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.network.httpproxy.FileDownloadOutPacket;
import com.elretor.network.httpproxy.FileUploadOutPacket;
import com.elretor.network.httpproxy.HttpproxyMapOutPacket;
import com.elretor.network.packet.BaseOutPacket;
import com.elretor.network.packet.ByteStringOutPacket;
import com.elretor.network.packet.ClientFlagsPacket;
import com.elretor.network.packet.CommandIds;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.ContactListPacket;
import com.elretor.network.packet.ContactListSetPacket;
import com.elretor.network.packet.CountRequestPacket;
import com.elretor.network.packet.EmptyRequestPacket;
import com.elretor.network.packet.EntityRequestPacket;
import com.elretor.network.packet.GroupStringOutPacket;
import com.elretor.network.packet.IdStringOutPacket;
import com.elretor.network.packet.IntListRequestPacket;
import com.elretor.network.packet.ListQGroupOutPacket;
import com.elretor.network.packet.LoginOutPacket;
import com.elretor.network.packet.NamedRequestPacket;
import com.elretor.network.packet.QGroupAckOutPacket;
import com.elretor.network.packet.QGroupCreateOutPacket;
import com.elretor.network.packet.QGroupEntriesPacket;
import com.elretor.network.packet.QGroupIdAckOutPacket;
import com.elretor.network.packet.QGroupIdOutPacket;
import com.elretor.network.packet.QGroupIdOutPacket2;
import com.elretor.network.packet.QGroupLongOutPacket;
import com.elretor.network.packet.QGroupMembersOutPacket;
import com.elretor.network.packet.QGroupMembersPacket;
import com.elretor.network.packet.QGroupMsgOutPacket;
import com.elretor.network.packet.QGroupQueryOutPacket;
import com.elretor.network.packet.QGroupRequestPacket2;
import com.elretor.network.packet.QGroupRequestPacket3;
import com.elretor.network.packet.QGroupSessionOutPacket;
import com.elretor.network.packet.QGroupSetOutPacket;
import com.elretor.network.packet.QGroupSettingOutPacket;
import com.elretor.network.packet.QGroupShortPacket;
import com.elretor.network.packet.QGroupStringOutPacket;
import com.elretor.network.packet.QGroupTimedOutPacket;
import com.elretor.network.packet.QGroupTripleMarkOutPacket;
import com.elretor.network.packet.QGroupTripleOutPacket;
import com.elretor.network.packet.QueryOutPacket;
import com.elretor.network.packet.SetQGroupOutPacket;
import com.elretor.network.packet.SingleIntRequestPacket;
import com.elretor.network.packet.StringOutPacket;
import com.elretor.network.packet.ThreeIntOutPacket;
import com.elretor.network.packet.TwoStringOutPacket;
import com.elretor.network.packet.request.ConditionalPacket;
import com.elretor.network.packet.request.IntValuePacket;
import com.elretor.network.packet.request.MapStringPacket;
import com.elretor.network.packet.request.NamedIntPacket;
import com.elretor.network.packet.request.PlainIntPacket;
import com.elretor.network.packet.request.SimplePacket;
import com.elretor.network.packet.request.StringPacket;
import com.elretor.network.packet.request.SynContactPacket;
import com.elretor.network.packet.request.ThreeStringPacket;
import com.elretor.network.packet.request.TwoStringPacket;
import com.elretor.network.request.ChunkPacket;
import com.elretor.network.request.DownloadVoiceSlicePacket;
import com.elretor.network.request.FileInfoPacket;
import com.elretor.network.request.IntArrayPairPacket;
import com.elretor.network.request.IntPairAckPacket;
import com.elretor.network.request.IntPairListPacket;
import com.elretor.network.request.IntPairPacket;
import com.elretor.network.request.IntPairReplyPacket;
import com.elretor.network.request.IntPairRequestPacket;
import com.elretor.network.request.IntRangePacket;
import com.elretor.network.request.GroupMsgSyncRetryPacket;
import com.elretor.network.request.GroupMsgSyncAltPacket;
import com.elretor.network.request.LongStringPacket;
import com.elretor.network.request.NamedIdPacket;
import com.elretor.network.request.PingPacket;
import com.elretor.network.request.PongPacket;
import com.elretor.network.request.SeqUpdatePacket;
import com.elretor.network.request.SessionAckPacket;
import com.elretor.network.request.ShortCodePacket;
import com.elretor.network.request.SingleIntPacket;
import com.elretor.network.request.StateUpdatePacket;
import com.elretor.network.request.StringPairPacket;
import com.elretor.network.request.TripleIntPacket;
import com.elretor.network.request.VoiceChatSlicePacket;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.AppLog;
import com.elretor.util.ScreenUtils;
import com.elretor.util.SequenceGenerator;
import com.elretor.util.ServerConfig;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetFacade {
  /**
   * Created lazily by getInstance. It is read and written only inside the NetFacade.class lock, so
   * concurrent first calls through getInstance end up sharing one instance.
   */
  private static NetFacade instance = null;

  public static NetFacade getInstance() {
    NetFacade result;
    // The null check and the assignment sit in one synchronized block, so two threads calling at
    // once cannot both see null and build separate objects. The reference is copied to result
    // inside the lock and returned after it.
    synchronized (NetFacade.class) {
      if (instance == null) {
        instance = new NetFacade();
      }
      result = instance;
    }
    return result;
  }

  /**
   * Command 2001. The sequence id is not passed to the encoder: QGroupIdOutPacket.encode gets only
   * corpId and mask, and the id is attached afterwards with setSeqId and returned.
   */
  public int sendIntPairRequest(int corpId, int mask) {
    int output = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupIdOutPacket.encode(corpId, mask);
    QGroupIdOutPacket packet = new QGroupIdOutPacket(data, (short) 2001, cid, uid);
    packet.setSeqId(output);
    sendPacketIfConnected(tcpPort, packet);
    return output;
  }

  /**
   * The command number comes from CommandIds.getCommandId() rather than a literal. seqId is handed
   * to the encoder, the constructor and setSeqId, so all three carry the same value.
   */
  public int sendTripleIntRequest(int a, int b, int c) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = SetQGroupOutPacket.encode(seqId, a, b, c);
    SetQGroupOutPacket packet = new SetQGroupOutPacket(data, CommandIds.getCommandId(), cid, uid, seqId);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 2005, with the two ints as the only encoder input. No sequence id is drawn and the
   * method returns 0, so the return value carries no id.
   */
  public int sendPairQueryRequest(int a, int b) {
    ByteBuffer data = QGroupRequestPacket2.packInts2(a, b);
    QGroupRequestPacket2 packet = new QGroupRequestPacket2(data, (short) 2005, cid, uid);
    sendPacketIfConnected(tcpPort, packet);
    return 0;
  }

  /**
   * Command 3905. seq is passed to the encoder with value and items but is never set on the packet
   * object; it is still returned to the caller.
   */
  public int sendShortListRequest(short value, List items) {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupEntriesPacket.encodeEntries(seq, value, items);
    QGroupEntriesPacket packet = new QGroupEntriesPacket(data, (short) 3905, cid, uid);
    sendPacketIfConnected(tcpPort, packet);
    return seq;
  }

  /**
   * Command 5008. No sequence id is drawn and the return is 0, unlike sendTripleIntRequest, which
   * takes the same three ints.
   */
  public int sendTripleIntNoReply(int a, int b, int c) {
    ByteBuffer data = QGroupTripleMarkOutPacket.buildPacket(a, b, c);
    QGroupTripleMarkOutPacket packet = new QGroupTripleMarkOutPacket(data, (short) 5008, cid, uid);
    sendPacketIfConnected(tcpPort, packet);
    return 0;
  }

  /**
   * Command 8080. value and seqId are stored on the packet through setters as well as being
   * encoded, so code holding the packet can read them without decoding the buffer.
   */
  public int sendSingleIntRequest(int value) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupAckOutPacket.encode(seqId, value);
    QGroupAckOutPacket packet = new QGroupAckOutPacket(data, (short) 8080, cid, uid);
    packet.setValue(value);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Same shape as sendSingleIntRequest; the two differ only in packet class (IntValuePacket here)
   * and command (9080).
   */
  public int sendSingleIntRequest9080(int value) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = IntValuePacket.encode(seqId, value);
    IntValuePacket packet = new IntValuePacket(data, (short) 9080, cid, uid);
    packet.setValue(value);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 20110. setIds records groupId and seqId on the packet; unlike
   * sendStringLongRequestAlt, seqId is not also passed to setSeqId here.
   */
  public int sendStringLongRequest(int groupId, String content, long clientMsgId) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupMsgOutPacket.buildPacket(seqId, groupId, content, clientMsgId);
    QGroupMsgOutPacket packet = new QGroupMsgOutPacket(data, (short) 20110, cid, uid);
    packet.setIds(groupId, seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 8015. settingFlag is kept on the packet through setSetting, while settingValue reaches
   * only the encoded body.
   */
  public int sendIntStringRequest(int settingFlag, String settingValue) {
    int output = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupSettingOutPacket.encode(output, settingFlag, settingValue);
    QGroupSettingOutPacket packet = new QGroupSettingOutPacket(data, (short) 8015, cid, uid);
    packet.setSetting(settingFlag);
    packet.setSeqId(output);
    sendPacketIfConnected(tcpPort, packet);
    return output;
  }

  /**
   * Command 8019, used by dismissGroup. groupId is stored with setCount, so anything reading the
   * packet's count gets the group id.
   */
  public int sendIntRequest8019(int groupId) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = CountRequestPacket.encodeRequest(seqId, groupId);
    CountRequestPacket packet = new CountRequestPacket(data, (short) 8019, cid, uid);
    packet.setCount(groupId);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 8032. seqId exists only inside the body: it is not set on the packet, and the method
   * is void, so it is not returned.
   */
  public void sendIntArrayRequest(int baseValue, int[] values) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer buffer = IntListRequestPacket.encodeList(seqId, baseValue, values);
    IntListRequestPacket packet = new IntListRequestPacket(buffer, (short) 8032, cid, uid);
    sendPacketIfConnected(tcpPort, packet);
  }

  /**
   * Encodes exactly like sendIntArrayRequest but wraps the body in EmptyRequestPacket with command
   * 9032; confirmMsgs forwards here.
   */
  public void sendIntArrayRequestAlt(int baseValue, int[] values) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer buffer = IntListRequestPacket.encodeList(seqId, baseValue, values);
    EmptyRequestPacket packet = new EmptyRequestPacket(buffer, (short) 9032, cid, uid);
    sendPacketIfConnected(tcpPort, packet);
  }

  /**
   * Command 9015. groupId is recorded with setValue, and the string parameter named json goes only
   * into the body.
   */
  public int sendIntStringRequest9015(int groupId, String json) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = NamedIntPacket.encode(seqId, groupId, json);
    NamedIntPacket packet = new NamedIntPacket(data, (short) 9015, cid, uid);
    packet.setValue(groupId);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 20210, the session counterpart of sendStringLongRequest. Here seqId is set both with
   * setSeqId and, paired with sessionId, with setIds.
   */
  public int sendStringLongRequestAlt(int sessionId, String content, long clientMsgId) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupSessionOutPacket.buildPacket(seqId, sessionId, content, clientMsgId);
    QGroupSessionOutPacket packet = new QGroupSessionOutPacket(data, (short) 20210, cid, uid);
    packet.setSeqId(seqId);
    packet.setIds(sessionId, seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 8029, with only the sequence id as encoder input. requestOfflineNotice sends this
   * first and then sendAvRequestB.
   */
  public int sendAvRequestA() {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupIdAckOutPacket.encode(seqId);
    QGroupIdAckOutPacket packet = new QGroupIdAckOutPacket(data, (short) 8029, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Identical to sendAvRequestA apart from the command, which is 9029 here.
   */
  public int sendAvRequestB() {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupIdAckOutPacket.encode(seqId);
    QGroupIdAckOutPacket packet = new QGroupIdAckOutPacket(data, (short) 9029, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 4014. The method is void, and no sequence id goes into the body or onto the packet.
   */
  public void sendTripleIntNoReplyB(int a, int b, int c) {
    ByteBuffer data = ThreeIntOutPacket.buildPacket(a, b, c);
    ThreeIntOutPacket packet = new ThreeIntOutPacket(data, (short) 4014, cid, uid);
    sendPacketIfConnected(tcpPort, packet);
  }

  /**
   * Command 4011. The sequence id is set on the packet but not passed to packInts3, so the body is
   * built from a, b and c only.
   */
  public int sendTripleIntRequest4011(int a, int b, int c) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupRequestPacket3.packInts3(a, b, c);
    QGroupRequestPacket3 packet = new QGroupRequestPacket3(data, (short) 4011, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 4012. As with 4011, seqId is only on the packet, not in the body built from a and b.
   */
  public int sendPairRequest4012(int a, int b) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupIdOutPacket2.buildPacket(a, b);
    QGroupIdOutPacket2 packet = new QGroupIdOutPacket2(data, (short) 4012, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 8025. The arguments are reordered for the encoder: c comes first, then a and b, then
   * text. For a = 1, b = 2, c = 3 the encoder sees (seqId, 3, 1, 2, text).
   */
  public int sendIntsStringRequest(int a, int b, int c, String text) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupCreateOutPacket.buildPacket(seqId, c, a, b, text);
    QGroupCreateOutPacket packet = new QGroupCreateOutPacket(data, (short) 8025, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 8026. The encoder gets third ahead of first and second, so (10, 20, 30) is encoded as
   * (seqId, 30, 10, 20). sendTripleRequest8124 uses the same encoder but keeps the given order.
   */
  public int sendTripleRequest8026(int first, int second, int third) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupQueryOutPacket.buildPacket(seqId, third, first, second);
    QGroupQueryOutPacket packet = new QGroupQueryOutPacket(data, (short) 8026, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 8003. The fixed value 257 is passed as the encoder's third argument, after v.
   */
  public int sendIntRequest8003(int v) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupTripleOutPacket.buildPacket(seqId, v, 257);
    QGroupTripleOutPacket packet = new QGroupTripleOutPacket(data, (short) 8003, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 8124. It uses the same QGroupQueryOutPacket body as 8026, but with the arguments kept
   * in order: (10, 20, 30) is encoded as (seqId, 10, 20, 30).
   */
  public int sendTripleRequest8124(int first, int second, int third) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupQueryOutPacket.buildPacket(seqId, first, second, third);
    QGroupQueryOutPacket packet = new QGroupQueryOutPacket(data, (short) 8124, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 8021. The encoder receives seqId, groupId, memberCid, memberUid and eventJson in that
   * order.
   */
  public int sendIntsStringRequest8021(int groupId, int memberCid, int memberUid, String eventJson) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupSetOutPacket.buildPacket(seqId, groupId, memberCid, memberUid, eventJson);
    QGroupSetOutPacket packet = new QGroupSetOutPacket(data, (short) 8021, cid, uid);
    packet.setSeqId(seqId);
    // These packet fields are filled from the arguments: groupId as group id, memberUid as cid and
    // memberCid as uid.
    // They are set separately from the NetworkConstants cid and uid given to the constructor.
    packet.setGroupId(groupId);
    packet.setCid(memberUid);
    packet.setUid(memberCid);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 4016. v is the only encoder input, nothing is set on the packet and nothing is
   * returned.
   */
  public void sendIntRequest4016(int v) {
    ByteBuffer data = SingleIntRequestPacket.encodeRequest(v);
    SingleIntRequestPacket packet = new SingleIntRequestPacket(data, (short) 4016, cid, uid);
    sendPacketIfConnected(tcpPort, packet);
  }

  /**
   * Command 1007 with a zero-capacity body buffer, so the request is identified by its command
   * alone.
   */
  public void sendEmptyRequest1007() {
    ByteBuffer data = ByteBuffer.allocate(0);
    CommonOutPacket packet = new CommonOutPacket(data, (short) 1007, cid, uid);
    sendPacketIfConnected(tcpPort, packet);
  }

  /**
   * The same empty-body request, with command 1003.
   */
  public void sendEmptyRequest1003() {
    ByteBuffer data = ByteBuffer.allocate(0);
    CommonOutPacket packet = new CommonOutPacket(data, (short) 1003, cid, uid);
    sendPacketIfConnected(tcpPort, packet);
  }

  /**
   * Command 11001. tokenJson and pushVendor form the body; no sequence id is drawn and 0 is
   * returned.
   */
  public int sendStringIntRequest(String tokenJson, int pushVendor) {
    ByteBuffer data = QGroupStringOutPacket.buildPacket(tokenJson, pushVendor);
    QGroupStringOutPacket packet = new QGroupStringOutPacket(data, (short) 11001, cid, uid);
    sendPacketIfConnected(tcpPort, packet);
    return 0;
  }

  /**
   * Command 11000. The major version byte and version code from ScreenUtils are encoded, followed
   * by a fixed byte 1 and the text "Android". The version name is only written to the log, through
   * AppLog.logError under the tag appVersion.
   */
  public int sendVersionInfo() {
    new ScreenUtils();
    byte majorVersion = ScreenUtils.getMajorVersion();
    short versionCode = ScreenUtils.getVersionCode();
    AppLog.logError("appVersion", "当前版本 = " + ScreenUtils.getVersionName());
    ByteBuffer data = ByteStringOutPacket.encode(majorVersion, versionCode, (byte) 1, "Android");
    ByteStringOutPacket packet = new ByteStringOutPacket(data, (short) 11000, cid, uid);
    sendPacketIfConnected(tcpPort, packet);
    return 0;
  }

  /**
   * Command 2007. Unlike most methods here, the body is serialized before the sequence id is
   * drawn, and the id is only set on the packet, not encoded.
   */
  public int sendObjectRequest(ProfileInfo profile) {
    ByteBuffer data = EntityRequestPacket.serialize(profile);
    EntityRequestPacket packet = new EntityRequestPacket(data, (short) 2007, cid, uid);
    int seqId = SequenceGenerator.getInstance().nextValue();
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 5028. The body is built from the fixed flag value 16 plus text; the sequence id is
   * drawn after encoding and set on the packet only.
   */
  public int sendStringRequest(String text) {
    int flagValue = 16;
    ByteBuffer data = ClientFlagsPacket.buildPacket(flagValue, text);
    ClientFlagsPacket packet = new ClientFlagsPacket(data, (short) 5028, cid, uid);
    int seqId = SequenceGenerator.getInstance().nextValue();
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 5011. text is the first parameter, but the encoder takes a, then b, then text. seqId
   * is set on the packet only.
   */
  public int sendStringIntIntRequest(String text, int a, int b) {
    ByteBuffer data = IdStringOutPacket.encode(a, b, text);
    IdStringOutPacket packet = new IdStringOutPacket(data, (short) 5011, cid, uid);
    int seqId = SequenceGenerator.getInstance().nextValue();
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 20310, used by sendSingleChatMsg. A seq of zero or less means a new id is drawn; a
   * positive seq is used as given. With seq = 0 the generator might return 57, and 57 then goes
   * into the body, into init and into the return. With seq = 42, the value 42 is used in all three
   * places, which lets a caller resend under the same id.
   */
  public int sendLongRequest20310(int toCid, int toUid, String content, long clientMsgId, int seq) {
    if (seq <= 0) {
      seq = SequenceGenerator.getInstance().nextValue();
    }
    // toCid, toUid and seq are both encoded here and recorded on the packet with init, so the two
    // must receive the same values.
    ByteBuffer data = FileInfoPacket.build(toCid, toUid, content, seq, clientMsgId);
    FileInfoPacket packet = new FileInfoPacket(data, (short) 20310, cid, uid);
    packet.init(toCid, toUid, seq);
    sendPacketIfConnected(tcpPort, packet);
    return seq;
  }

  /**
   * Command 8006. seqId is both encoded with groupId and announcement and set on the packet.
   */
  public int sendIntStringRequest8006(int groupId, String announcement) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = GroupStringOutPacket.encode(seqId, groupId, announcement);
    GroupStringOutPacket packet = new GroupStringOutPacket(data, (short) 8006, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  public int sendIntStringRequest8063(int flag, String v, int ownCid, int ownUid) {
    // The caller's ownCid and ownUid are used for both the signature and the constructor instead
    // of NetworkConstants. The signature is computed from the same ownCid, ownUid, flag and v that
    // go into the body, so these must stay the same values. Returns 0 even though a sequence id is
    // set on the packet.
    ByteBuffer data = TwoStringOutPacket.encode(14, flag,
        ServerConfig.buildSignature(ownCid, ownUid, flag, v), v, ownCid);
    TwoStringOutPacket packet = new TwoStringOutPacket(data, (short) 8063, ownCid, ownUid);
    packet.setSeqId(SequenceGenerator.getInstance().nextValue());
    sendPacketIfConnected(tcpPort, packet);
    return 0;
  }

  /**
   * Command 9060, the session counterpart of 8063. It uses the same body layout and the same rule
   * that ownCid and ownUid feed the signature, the body and the header, but the signature comes
   * from buildSignatureAlt. It returns 0 even though a sequence id is set on the packet.
   */
  public int sendIntStringRequest9060(int tag, String dataVal, int ownCid, int ownUid) {
    ByteBuffer data = TwoStringOutPacket.encode(14, tag,
        ServerConfig.buildSignatureAlt(ownCid, ownUid, tag, dataVal), dataVal, ownCid);
    TwoStringOutPacket packet = new TwoStringOutPacket(data, (short) 9060, ownCid, ownUid);
    packet.setSeqId(SequenceGenerator.getInstance().nextValue());
    sendPacketIfConnected(tcpPort, packet);
    return 0;
  }

  /**
   * Command 8017. seqId, groupId and name are the encoder inputs, and seqId is also set on the
   * packet.
   */
  public int sendIntStringRequest8017(int groupId, String name) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = StringOutPacket.buildPacket(seqId, groupId, name);
    StringOutPacket packet = new StringOutPacket(data, (short) 8017, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 1002. No sequence id is drawn, and the return is packet.getLength() rather than an id.
   * Because the command is 1002, sendPacketIfConnected queues this packet even when the logic link
   * is not CONNECTED.
   */
  public int sendLoginRequest(byte flag, String identifier, String userKey,
                              String userSecret, int status, byte[] metaA, byte[] metaB) {
    ByteBuffer buffer = LoginOutPacket.buildLoginPacket(flag, identifier, userKey,
        userSecret, status, metaA, metaB);
    LoginOutPacket packet = new LoginOutPacket(buffer, (short) 1002, cid, uid);
    sendPacketIfConnected(tcpPort, packet);
    return packet.getLength();
  }

  /**
   * Also command 1002, but the header gets cid and uid of 0 instead of the NetworkConstants
   * values. The encoder receives null in the slot where sendLoginRequest passes metaA, and this
   * method's metaA goes in the metaB slot.
   */
  public int sendLoginRequestShort(byte flag, String identifier, String userKey,
                                   String userSecret, int status, byte[] metaA) {
    ByteBuffer buffer = LoginOutPacket.buildLoginPacket(flag, identifier, userKey,
        userSecret, status, null, metaA);
    LoginOutPacket packet = new LoginOutPacket(buffer, (short) 1002, 0, 0);
    sendPacketIfConnected(tcpPort, packet);
    return packet.getLength();
  }

  /**
   * Command 9046. A fixed 1 sits between seqId and v in the encoder call.
   */
  public int sendStringIntRequest9046(String v, int t) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = NamedRequestPacket.encodeRequest(seqId, 1, v, t);
    NamedRequestPacket packet = new NamedRequestPacket(data, (short) 9046, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 8302. items is passed both to the encoder and to the packet constructor.
   */
  public int sendListStringRequest8302(int a, int b, List items, String extra) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = ContactListPacket.buildPacket(seqId, a, b, items, extra);
    ContactListPacket packet = new ContactListPacket(data, (short) 8302, cid, uid, items);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 9002. No sequence id is drawn: b serves as the sequence id, is set on the packet and
   * is returned, while a is stored as the count. The encoder gets b first, so for a = 5, b = 900,
   * c = 2 it sees (900, 5, 2, items, extra) and the method returns 900.
   */
  public int sendListStringRequest9002(int a, int b, int c, List items, String extra) {
    ByteBuffer data = ContactListSetPacket.buildPacket(b, a, c, items, extra);
    ContactListSetPacket packet = new ContactListSetPacket(data, (short) 9002, cid, uid, items);
    packet.setCount(a);
    packet.setSeqId(b);
    sendPacketIfConnected(tcpPort, packet);
    return b;
  }

  /**
   * Command 9047. seq is set on the packet, but the method is void, so the caller does not get it.
   */
  public void sendIntStringNoReply(int sessionId, String text) {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QueryOutPacket.encode(seq, sessionId, text);
    QueryOutPacket packet = new QueryOutPacket(data, (short) 9047, cid, uid);
    packet.setSeqId(seq);
    sendPacketIfConnected(tcpPort, packet);
  }

  /**
   * Command 20004. The current cid is passed to the encoder right after seq, and a and b are also
   * recorded on the packet as first and second.
   */
  public int sendPairRequest20004(int a, int b) {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = IntRangePacket.build(seq, cid, a, b);
    IntRangePacket packet = new IntRangePacket(data, (short) 20004, cid, uid);
    packet.setSeqId(seq);
    packet.setFirst(a);
    packet.setSecond(b);
    sendPacketIfConnected(tcpPort, packet);
    return seq;
  }

  /**
   * Command 20121, with seqId and clientUc as encoder inputs.
   */
  public int sendIntRequest20121(int clientUc) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = IntPairAckPacket.build(seqId, clientUc);
    IntPairAckPacket packet = new IntPairAckPacket(data, (short) 20121, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 9017. sessionId is kept on the packet with setIdValue as well as being encoded with
   * name.
   */
  public int sendIntStringRequest9017(int sessionId, String name) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = NamedIdPacket.build(seqId, sessionId, name);
    NamedIdPacket packet = new NamedIdPacket(data, (short) 9017, cid, uid);
    packet.setIdValue(sessionId);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 31101, used by deleteCollectContact. targetId and type follow seqId in the encoder
   * call.
   */
  public int sendPairRequest31101(int targetId, int type) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = TripleIntPacket.build(seqId, targetId, type);
    TripleIntPacket packet = new TripleIntPacket(data, (short) 31101, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  public int sendLongRequest20112(long lastSeq, int groupId, int num, int type, int mode) {
    int seq = SequenceGenerator.getInstance().nextValue();
    // When type is 0, groupId is replaced by 0. For example, type = 0 with groupId = 7 encodes 0,
    // while type = 3 with groupId = 7 encodes 7. type is encoded ahead of groupId.
    ByteBuffer data = GroupMsgSyncAltPacket.buildSync(seq, lastSeq, type, type == 0 ? 0 : groupId, num);
    GroupMsgSyncAltPacket packet = new GroupMsgSyncAltPacket(data, (short) 20112, cid, uid);
    packet.setSeqId(seq);
    // mode is recorded on the packet only; it is not passed to buildSync.
    packet.setMode(mode);
    sendPacketIfConnected(tcpPort, packet);
    return seq;
  }

  /**
   * Command 20103. setting is passed to the encoder as a short and also stored with setValue.
   */
  public int sendShortRequest20103(int groupId, short setting) {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupShortPacket.encodeShort(seq, groupId, setting);
    QGroupShortPacket packet = new QGroupShortPacket(data, (short) 20103, cid, uid);
    packet.setSeqId(seq);
    packet.setValue(setting);
    sendPacketIfConnected(tcpPort, packet);
    return seq;
  }

  public int sendLongRequest20212(long lastSeq, int sessionId, int num, int type, int mode) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    // Same rule as sendLongRequest20112: type = 0 forces sessionId to 0 in the body, and type is
    // encoded ahead of sessionId.
    ByteBuffer data = GroupMsgSyncRetryPacket.buildSync(seqId, lastSeq, type, type == 0 ? 0 : sessionId, num);
    GroupMsgSyncRetryPacket packet = new GroupMsgSyncRetryPacket(data, (short) 20212, cid, uid);
    packet.setSeqId(seqId);
    // As in sendLongRequest20112, mode is set on the packet and is not part of the body.
    packet.setMode(mode);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 20002. There are no parameters; the body is built from seq and the NetworkConstants
   * cid.
   */
  public int sendEmptyRequest20002() {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = IntPairPacket.build(seq, cid);
    IntPairPacket packet = new IntPairPacket(data, (short) 20002, cid, uid);
    packet.setSeqId(seq);

    sendPacketIfConnected(tcpPort, packet);
    return seq;
  }

  /**
   * Command 20231, used by requestSessionList, with seqId and clientUc in the body.
   */
  public int sendIntRequest20231(int clientUc) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = IntPairReplyPacket.build(seqId, clientUc);
    IntPairReplyPacket packet = new IntPairReplyPacket(data, (short) 20231, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 1100, with v1 and both arrays encoded. No sequence id is drawn and 0 is returned.
   */
  public int sendArraysRequest1100(int v1, int[] arr1, int[] arr2) {
    ByteBuffer data = IntArrayPairPacket.build(v1, arr1, arr2);
    IntArrayPairPacket packet = new IntArrayPairPacket(data, (short) 1100, cid, uid);
    sendPacketIfConnected(tcpPort, packet);
    return 0;
  }

  /**
   * Command 2021. No sequence id is drawn and 0 is returned.
   */
  public int sendPairRequest2021(int a, int b) {
    ByteBuffer data = IntPairRequestPacket.build(a, b);
    IntPairRequestPacket packet = new IntPairRequestPacket(data, (short) 2021, cid, uid);
    sendPacketIfConnected(tcpPort, packet);
    return 0;
  }

  /**
   * Command 20391, used by requestOfflineMsg. The sequence id is the only encoder input.
   */
  public int sendRequest20391() {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = SingleIntPacket.build(seq);
    SingleIntPacket packet = new SingleIntPacket(data, (short) 20391, cid, uid);
    packet.setSeqId(seq);
    sendPacketIfConnected(tcpPort, packet);

    return seq;
  }

  /**
   * Command 20320, with seqId and maxMsgId as encoder inputs.
   */
  public int sendIntRequest20320(int maxMsgId) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = PingPacket.build(seqId, maxMsgId);
    PingPacket packet = new PingPacket(data, (short) 20320, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 3112. count is passed on as given rather than taken from items.size(), so the caller
   * must keep the two consistent.
   */
  public int sendListRequest3112(int userMask, int corpMask, int count, List items) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupMembersPacket.encodeMembersWithHeader(seqId, userMask, corpMask, count, items);
    QGroupMembersPacket packet = new QGroupMembersPacket(data, (short) 3112, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 5500, with seqId and items as encoder inputs.
   */
  public int sendListRequest5500(List items) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupMembersOutPacket.encodeMembers(seqId, items);
    QGroupMembersOutPacket packet = new QGroupMembersOutPacket(data, (short) 5500, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * flag picks the command: true sends 8500 and false sends 9500. The body is built once, before
   * the branch, so both choices carry the same bytes and the same seqId.
   */
  public int sendListRequestFlag(List items, boolean flag) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = ListQGroupOutPacket.encode(seqId, items);
    if (flag) {
      ListQGroupOutPacket packet = new ListQGroupOutPacket(data, (short) 8500, cid, uid);
      packet.setSeqId(seqId);
      sendPacketIfConnected(tcpPort, packet);
    } else {
      ListQGroupOutPacket packet = new ListQGroupOutPacket(data, (short) 9500, cid, uid);
      packet.setSeqId(seqId);
      sendPacketIfConnected(tcpPort, packet);
    }
    return seqId;
  }

  /**
   * Command 5501, with seqId, a, b and the long timestamp as encoder inputs.
   */
  public int sendLongRequest5501(int a, int b, long timestamp) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupTimedOutPacket.buildPacket(seqId, a, b, timestamp);
    QGroupTimedOutPacket packet = new QGroupTimedOutPacket(data, (short) 5501, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Works like sendListRequestFlag: one body is built from seqId, id and timestamp, then sent as
   * 8501 when flag is true and 9501 when it is false.
   */
  public int sendLongRequestFlag(int id, long timestamp, boolean flag) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = QGroupLongOutPacket.buildPacket(seqId, id, timestamp);
    if (flag) {
      QGroupLongOutPacket packet = new QGroupLongOutPacket(data, (short) 8501, cid, uid);
      packet.setSeqId(seqId);
      sendPacketIfConnected(tcpPort, packet);
    } else {
      QGroupLongOutPacket packet = new QGroupLongOutPacket(data, (short) 9501, cid, uid);
      packet.setSeqId(seqId);
      sendPacketIfConnected(tcpPort, packet);
    }
    return seqId;
  }

  /**
   * Command 20203. t is recorded on the packet with setCode, and s is passed to the encoder as a
   * short.
   */
  public int sendShortRequest20203(int t, short s) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = ShortCodePacket.build(seqId, t, s);
    ShortCodePacket packet = new ShortCodePacket(data, (short) 20203, cid, uid);
    packet.setCode(t);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 20202, used by requestSessionUserList. sessionId is stored with setState.
   */
  public int sendFiveIntRequest20202(int sessionId, int clientUc, int serverUc, int maxUid, int limit) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = StateUpdatePacket.build(seqId, sessionId, clientUc, serverUc, maxUid, limit);
    StateUpdatePacket packet = new StateUpdatePacket(data, (short) 20202, cid, uid);
    packet.setState(sessionId);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 20102, used by requestQGroupUserList. groupId is stored with setSeqNo, while the
   * sequence id is set separately with setSeqId.
   */
  public int sendFiveIntRequest20102(int groupId, int clientUc, int serverUc, int maxUid, int limit) {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = SeqUpdatePacket.build(seq, groupId, clientUc, serverUc, maxUid, limit);
    SeqUpdatePacket packet = new SeqUpdatePacket(data, (short) 20102, cid, uid);
    packet.setSeqNo(groupId);
    packet.setSeqId(seq);
    sendPacketIfConnected(tcpPort, packet);
    return seq;
  }

  public int sendIntsStringRequest9021(int groupId, int memberCid, int memberUid, String eventJson) {
    int seq = SequenceGenerator.getInstance().nextValue();
    // The body takes groupId, memberCid and memberUid in that order, and the packet records them
    // as message id, length and offset respectively.
    ByteBuffer data = ChunkPacket.build(seq, groupId, memberCid, memberUid, eventJson);
    ChunkPacket packet = new ChunkPacket(data, (short) 9021, cid, uid);
    packet.setMsgId(groupId);
    packet.setOffset(memberUid);
    packet.setLength(memberCid);
    packet.setSeqId(seq);
    sendPacketIfConnected(tcpPort, packet);
    return seq;
  }

  /**
   * Command 20410, with seqId, clientMsgId and content as encoder inputs.
   */
  public int sendLongStringRequest(long clientMsgId, String content) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = LongStringPacket.build(seqId, clientMsgId, content);
    LongStringPacket packet = new LongStringPacket(data, (short) 20410, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 31000 over the TCP path. The encoder gets seq, cid and uid, then the arguments in an
   * order that differs from the parameter list: a, text, name, b, c, path, d, e, extra, payload.
   * seq is stored with setFlag rather than setSeqId, and it is returned.
   */
  public int sendLoginExtendedRequest(byte[] payload, int a, int b, String text, int c, int d, String name, int e, String path, String extra) {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = VoiceChatSlicePacket.build(seq, cid, uid, a, text, name, b, c, path, d, e, extra, payload);
    VoiceChatSlicePacket packet = new VoiceChatSlicePacket(data, (short) 31000, cid, uid);
    packet.setFlag(seq);
    sendPacketIfConnected(tcpPort, packet);
    return seq;
  }

  /**
   * Command 31001 over TCP. sendTransportRequestAlt sends the same argument set over the HTTP
   * path.
   */
  public int sendStringsRequest31001(int a, int b, int c, String text, String name, int d, int e) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = DownloadVoiceSlicePacket.build(seqId, a, b, c, text, name, d, e);
    DownloadVoiceSlicePacket packet = new DownloadVoiceSlicePacket(data, (short) 31001, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Also command 31000, but sent through sendPacketHttpFallback on httpPort. The constructor takes
   * only the body and the command, so cid and uid travel inside the body. The parameter order
   * differs from sendLoginExtendedRequest, yet both feed the encoder the same order; for example,
   * name is the seventh parameter here and the sixth encoder argument.
   */
  public int sendTransportRequest(byte[] payload, int a, String text, int b, int c, int d, String name, int e, String path, String extra) {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = FileUploadOutPacket.encodeUploadRequest(seq, cid, uid, a, text, name, b, c, path, d, e, extra, payload);
    FileUploadOutPacket packet = new FileUploadOutPacket(data, 31000);
    packet.setSeqId(seq);
    sendPacketHttpFallback(httpPort, packet);
    return seq;
  }

  /**
   * Command 21601, used by sendSetDndModel. All five settings follow seqId in the encoder call.
   */
  public int sendIntsStringRequest21601(int openFlag, int delay, int duration, int autoReplyType, String autoReply) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = ConditionalPacket.encode(seqId, openFlag, delay, duration, autoReplyType, autoReply);
    ConditionalPacket packet = new ConditionalPacket(data, (short) 21601, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /**
   * Command 31001 through the HTTP path. It has the same arguments and encoder order as
   * sendStringsRequest31001, which sends 31001 over TCP.
   */
  public int sendTransportRequestAlt(int a, int b, int c, String text, String name, int d, int e) {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = FileDownloadOutPacket.encodeDownloadRequest(seq, a, b, c, text, name, d, e);
    FileDownloadOutPacket packet = new FileDownloadOutPacket(data, 31001);
    packet.setSeqId(seq);
    sendPacketHttpFallback(httpPort, packet);
    return seq;
  }

  /**
   * Command 40000 through the HTTP path. The map and count are passed to the encoder after type.
   */
  public int sendMapRequest40000(String text, String name, String path, int type, Map items, int count) {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = HttpproxyMapOutPacket.encodeWithParams(seq, text, name, path, type, items, count);
    HttpproxyMapOutPacket packet = new HttpproxyMapOutPacket(data, 40000);
    packet.setSeqId(seq);
    sendPacketHttpFallback(httpPort, packet);
    return seq;
  }

  /**
   * Command 6025, used by requestAppMsgSync. syncType is stored on the packet with setAckSeq as
   * well as being encoded.
   */
  public int sendLongRequest6025(int syncType, int count, long syncPoint) {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = SessionAckPacket.build(seq, syncType, count, syncPoint);
    SessionAckPacket packet = new SessionAckPacket(data, (short) 6025, cid, uid);
    packet.setSeqId(seq);
    packet.setAckSeq(syncType);
    sendPacketIfConnected(tcpPort, packet);
    return seq;
  }

  /**
   * Command 31030, used by requestSyncContacts, with seq and clientUc in the body.
   */
  public int sendIntRequest31030(int clientUc) {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = SynContactPacket.encode(seq, clientUc);
    SynContactPacket packet = new SynContactPacket(data, (short) 31030, cid, uid);
    packet.setSeqId(seq);
    sendPacketIfConnected(tcpPort, packet);
    return seq;
  }

  /**
   * Command 31031. count is passed beside the map rather than computed from it.
   */
  public int sendMapRequest31031(Map items, int count) {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = MapStringPacket.encode(seq, items, count);
    MapStringPacket packet = new MapStringPacket(data, (short) 31031, cid, uid);
    packet.setSeqId(seq);
    sendPacketIfConnected(tcpPort, packet);
    return seq;
  }

  /**
   * Command 31032, built with SimplePacket. sendIntRequest21600 uses the same packet class and
   * encoder with command 21600.
   */
  public int sendIntRequest31032(int contactUid) {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = SimplePacket.encode(seq, contactUid);
    SimplePacket packet = new SimplePacket(data, (short) 31032, cid, uid);
    packet.setSeqId(seq);
    sendPacketIfConnected(tcpPort, packet);
    return seq;
  }

  /**
   * Command 31033, with seq, contactUid and remark as encoder inputs.
   */
  public int sendIntStringRequest31033(int contactUid, String remark) {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = StringPacket.encode(seq, contactUid, remark);
    StringPacket packet = new StringPacket(data, (short) 31033, cid, uid);
    packet.setSeqId(seq);
    sendPacketIfConnected(tcpPort, packet);
    return seq;
  }

  /**
   * Command 31100, with seq and the list as encoder inputs.
   */
  public int sendListRequest31100(List items) {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = IntPairListPacket.buildIntPairList(seq, items);
    IntPairListPacket packet = new IntPairListPacket(data, (short) 31100, cid, uid);
    packet.setSeqId(seq);
    sendPacketIfConnected(tcpPort, packet);
    return seq;
  }

  /**
   * Command 31102, with seq and clientUc as encoder inputs.
   */
  public int sendIntRequest31102(int clientUc) {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = PongPacket.build(seq, clientUc);
    PongPacket packet = new PongPacket(data, (short) 31102, cid, uid);
    packet.setSeqId(seq);
    sendPacketIfConnected(tcpPort, packet);
    return seq;
  }

  /**
   * Command 2008. The sequence id is set on the packet but not encoded; the body is built from
   * password and then account.
   */
  public int sendStringPairRequest2008(String password, String account) {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = StringPairPacket.build(password, account);
    StringPairPacket packet = new StringPairPacket(data, (short) 2008, cid, uid);
    packet.setSeqId(seq);
    sendPacketIfConnected(tcpPort, packet);
    return seq;
  }

  public int sendStringPairRequest20601(String qrKey, String url) {
    int seq = SequenceGenerator.getInstance().nextValue();
    // The current account from the user manager is encoded as the first string, ahead of qrKey
    // and url.
    ByteBuffer data = ThreeStringPacket.encode(seq, IMOApp.getInstance().getUserManager().getCurrentAccount(), qrKey, url);
    ThreeStringPacket packet = new ThreeStringPacket(data, (short) 20601, cid, uid);
    packet.setSeqId(seq);
    sendPacketIfConnected(tcpPort, packet);
    return seq;
  }

  /**
   * Sends a JSON login description as the second string. The ints cid and uid are turned into
   * text, so 1234 becomes "1234". mobileAccount is left out when userInfo is null.
   */
  public int sendLoginInfoRequest(String qrKey, UserBaseInfo userInfo) {
    int output = SequenceGenerator.getInstance().nextValue();
    JSONObject json = new JSONObject();
    // If any put throws, the exception is only printed, and the packet is still sent with whatever
    // keys were added before the failure.
    try {
      json.put("cid", cid + "");
      json.put("uid", uid + "");
      json.put("uaccount", LocalCacheHelper.getInstance().getLoginCache().getUserAccount());
      json.put("caccount", LocalCacheHelper.getInstance().getLoginCache().getCompanyAccount());
      if (userInfo != null) {
        json.put("mobileAccount", userInfo.getMobileAccount());
      }
      json.put("appkey", appKey);
      json.put("token", LocalCacheHelper.getInstance().getLoginCache().getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Command 20602. qrKey is the first string after the sequence id, and the JSON text is the
    // second.
    ByteBuffer data = TwoStringPacket.encode(output, qrKey, json.toString());
    TwoStringPacket packet = new TwoStringPacket(data, (short) 20602, cid, uid);
    packet.setSeqId(output);
    sendPacketIfConnected(tcpPort, packet);
    return output;
  }

  /**
   * Command 21600, with seq and v passed to the same encoder that 31032 uses.
   */
  public int sendIntRequest21600(int v) {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = SimplePacket.encode(seq, v);
    SimplePacket packet = new SimplePacket(data, (short) 21600, cid, uid);
    packet.setSeqId(seq);
    sendPacketIfConnected(tcpPort, packet);
    return seq;
  }

  /**
   * Command 21602, used by sendSetMsgRemindCategory, with seq and category in the body.
   */
  public int sendIntRequest21602(int category) {
    int seq = SequenceGenerator.getInstance().nextValue();
    ByteBuffer data = PlainIntPacket.encode(seq, category);
    PlainIntPacket packet = new PlainIntPacket(data, (short) 21602, cid, uid);
    packet.setSeqId(seq);
    sendPacketIfConnected(tcpPort, packet);

    return seq;
  }

  /**
   * Returns true only when the request queue accepted the packet. It returns false both when that
   * add fails and when the packet takes the not-connected branch. Callers in this file ignore the
   * result.
   */
  public boolean sendPacketIfConnected(String port, BaseOutPacket packet) {

    Boolean result = false;
    // Login packets (1002) are queued even before the logic connection is established.
    if (((AppService.getInstance() != null) && (AppService.getInstance().hasConnection(port))
        && (DataEngine.getInstance().getLogicStatus() == DataEngine.ConnectionStatus.CONNECTED))
        || (packet.getCommand() == 1002)) {
      // On this branch pauseForDebug runs before the packet is added to the request queue.
      IMOApp.getInstance().pauseForDebug();
      result = Boolean.valueOf(DataEngine.getInstance().getRequestQueue().add(packet));
    } else {
      // On the not-connected branch, the packet goes to enqueueIfDeliverable first and the
      // diagnostic line is built afterwards. hasConnection is asked again for the log, so the
      // logged value is the one at that moment.
      DataEngine.getInstance().enqueueIfDeliverable(packet);
      StringBuffer sb = new StringBuffer();
      sb.append("send port:").append(port).append(" can not send, packet directly timeout, command:").append(packet.getCommand());
      sb.append(",LoginStatus:").append(DataEngine.getInstance().getLogicStatus());
      // AppService may be null on this branch, which is why the log records that case instead of
      // calling hasConnection.
      if (AppService.getInstance() != null) {
        Boolean flag = AppService.getInstance().hasConnection(port);
        sb.append(" , hasConn:").append(flag);

      } else {
        sb.append(" , AppService is null ");
      }
      AppLog.logError("CNetFacade", sb.toString());
    }
    return result;
  }

  /**
   * Chooses between two HTTP proxy queues. The send queue is used only when the network is
   * available, AppService exists and has a connection on port, and its UDP connection exists and
   * reports ready. Otherwise the packet goes to enqueueReady, and refreshUdpConnection(true) is
   * requested if AppService exists. Nothing is returned.
   */
  public void sendPacketHttpFallback(String port, BaseOutPacket packet) {
    boolean bNeedHttpSend = false;
    // The checks are nested so that each later call runs only after the earlier one passed; for
    // example, getUdpConnection() is not reached when AppService is null.
    if (ConnectionChangeReceiver.isNetworkAvailable(IMOApp.getInstance())) {

      if (AppService.getInstance() != null && AppService.getInstance().hasConnection(port)) {
        if (AppService.getInstance().getUdpConnection() != null) {
          if (AppService.getInstance().getUdpConnection().isReady()) {
            bNeedHttpSend = true;
            if (bNeedHttpSend) {
              HttpProxyQueue.getInstance().getSendQueue().add(packet);

              AppLog.logDebug("http", "send port:" + port + " , command : " + packet.getCommand()
                  + "add to httpproxySendQueue ");
            }
          }
        }
      }

    }
    // bNeedHttpSend stays false whenever any nested check fails, so this branch handles each of
    // those cases.
    if (!bNeedHttpSend) {
      HttpProxyQueue.getInstance().enqueueReady(packet);
      if (AppService.getInstance() != null) {
        AppService.getInstance().refreshUdpConnection(true);
      }
      AppLog.logDebug("http", "send port:" + port + " , command : " + packet.getCommand() + "add to time out packet");
    }

  }

  // ---- names the callers use for the requests above ----

  /** 2001: corp info (cid, mask). */
  public int sendPairRequest(int corpId, int mask) {
    return sendIntPairRequest(corpId, mask);
  }

  /** 20391: offline one-to-one messages. */
  public int requestOfflineMsg() {
    return sendRequest20391();
  }

  /** 8029 and 9029: offline notices of the groups and of the sessions. */
  public int requestOfflineNotice() {
    // The 8029 sequence id is discarded; only the 9029 id is returned.
    sendAvRequestA();
    return sendAvRequestB();
  }

  /** 9032: confirms (deletes) received offline session notices. */
  public int confirmMsgs(int baseValue, int[] msgIds) {
    // The sequence id drawn inside sendIntArrayRequestAlt is not available here, so 0 is returned.
    sendIntArrayRequestAlt(baseValue, msgIds);
    return 0;
  }

  /** 20102: members of a group (groupId, clientUc, serverUc, maxUid, limit). */
  public int requestQGroupUserList(int groupId, int clientUc, int serverUc, int maxUid, int limit) {
    return sendFiveIntRequest20102(groupId, clientUc, serverUc, maxUid, limit);
  }

  /** 20231: session list since the client uc. */
  public int requestSessionList(int clientUc) {
    return sendIntRequest20231(clientUc);
  }

  /** 20202: members of a session (sessionId, clientUc, serverUc, maxUid, limit). */
  public int requestSessionUserList(int sessionId, int clientUc, int serverUc, int maxUid, int limit) {
    return sendFiveIntRequest20202(sessionId, clientUc, serverUc, maxUid, limit);
  }

  /** 20310: one-to-one chat message (toCid, toUid, content, clientMsgId, transId). */
  public int sendSingleChatMsg(int toCid, int toUid, String content, long clientMsgId, int seq) {
    return sendLongRequest20310(toCid, toUid, content, clientMsgId, seq);
  }

  /** 20112: message sync of one group (type 1) or all groups (type 0) since lastSeq. */
  public int sendSyncRequest(int type, int groupId, long lastSeq) {
    // num is fixed at 20 and mode at 1. The parameter order here is type, groupId, lastSeq, while
    // the target takes lastSeq first. For sendSyncRequest(0, 7, 100L) the call becomes
    // sendLongRequest20112(100, 7, 20, 0, 1), and the encoded group id is 0 because type is 0.
    return sendLongRequest20112(lastSeq, groupId, 20, type, 1);
  }

  /** Batch user info: command 3112 with userMask (e.g. 4167), corpMask, count, then count cid/uid pairs. */
  public int sendListRequest(int userMask, int corpMask, int count, List items) {
    return sendListRequest3112(userMask, corpMask, count, items);
  }

  /** 31030: contacts since the client uc. */
  public int requestSyncContacts(int clientUc) {
    return sendIntRequest31030(clientUc);
  }

  /** 31031: add contacts. */
  public int requestAddContacts(Map contacts, int count) {
    return sendMapRequest31031(contacts, count);
  }

  /** 31032: delete a contact. */
  public int requestDeleteContact(int uid) {
    // Inside this method, uid is the parameter and shadows the statically imported
    // NetworkConstants.uid. The header uid still comes from NetworkConstants, inside
    // sendIntRequest31032.
    return sendIntRequest31032(uid);
  }

  /** 31033: change a contact's remark name. */
  public int requestAlterRemarkName(int uid, String remark) {
    // The same shadowing applies here: uid is the contact parameter, passed on as contactUid.
    return sendIntStringRequest31033(uid, remark);
  }

  /** 31100: add collected contacts. */
  public int addCollectContacts(List contacts) {
    return sendListRequest31100(contacts);
  }

  /** 31101: delete a collected contact. */
  public int deleteCollectContact(int targetId, int type) {
    return sendPairRequest31101(targetId, type);
  }

  /** 6025: app message sync (type, count, sync point). */
  public int requestAppMsgSync(int syncType, int count, long syncPoint) {
    return sendLongRequest6025(syncType, count, syncPoint);
  }

  /** 2008: set the password. */
  public int sendStringPairRequest(String password, String account) {
    return sendStringPairRequest2008(password, account);
  }

  /** 20601: QR-code scan report (qr key, url). */
  public int sendQrKeyRequest(String qrKey, String url) {
    return sendStringPairRequest20601(qrKey, url);
  }

  /** 21601: do-not-disturb model. */
  public int sendSetDndModel(int openFlag, int delay, int duration, int autoReplyType, String autoReply) {
    return sendIntsStringRequest21601(openFlag, delay, duration, autoReplyType, autoReply);
  }

  /** 21602: message remind category. */
  public int sendSetMsgRemindCategory(int category) {
    return sendIntRequest21602(category);
  }

  /** 8200: create a group (property, name, announcement). */
  public int createQgroup(int property, String groupName, String announcement) {
    int seqId = SequenceGenerator.getInstance().nextValue();
    // The body comes from the fully qualified CreateQGroupOutPacket.CreateQGroupBody, which takes
    // property before seqId. The packet class is QGroupCreateOutPacket, the same class that
    // command 8025 uses with a different body builder.
    ByteBuffer data = com.elretor.network.packages.CreateQGroupOutPacket.CreateQGroupBody(property, seqId,
        groupName, announcement);
    QGroupCreateOutPacket packet = new QGroupCreateOutPacket(data, (short) 8200, cid, uid);
    packet.setSeqId(seqId);
    sendPacketIfConnected(tcpPort, packet);
    return seqId;
  }

  /** 8063: transparent group message (id, value, own cid, own uid). */
  public int sendIntStringRequest(int id, String value, int ownCid, int ownUid) {
    // Forwards unchanged, so id becomes the flag that feeds both the body and the signature.
    return sendIntStringRequest8063(id, value, ownCid, ownUid);
  }

  /** 9060: transparent session message (id, value, own cid, own uid). */
  public int sendIntStringRequestAlt(int id, String value, int ownCid, int ownUid) {
    return sendIntStringRequest9060(id, value, ownCid, ownUid);
  }

  /** 8019: destroy a group. */
  public int dismissGroup(int groupId) {
    return sendIntRequest8019(groupId);
  }
}
