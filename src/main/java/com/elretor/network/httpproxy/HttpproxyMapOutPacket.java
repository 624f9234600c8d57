/*
 * Builds a request to be relayed by the proxy. encodeWithParams writes the transaction id, URL,
 * IP, method, a flag, each header pair and a timeout into one buffer. The constructor then frames
 * that unflipped buffer the same way as the other out packets: it copies the body and writes a
 * 12-byte header. encodeWithParams walks the header map twice, once to size the buffer and once to
 * fill it.
 */
package com.elretor.network.httpproxy;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.BaseOutPacket;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;

public class HttpproxyMapOutPacket extends BaseOutPacket {

    public static ByteBuffer encodeWithParams(int transId, String url, String ip, String method,
            int flag, Map headers, int timeout) {
        ByteBuffer buffer = null;
        int body_len = 0;
        byte[] url_str = StringCodec.toNullTerminatedUtf8Bytes(url);
        byte[] ip_str = StringCodec.toNullTerminatedUtf8Bytes(ip);
        byte[] method_str = StringCodec.toNullTerminatedUtf8Bytes(method);
        // The constants, with the 4 added at allocation, make up the six fixed ints: transId,
        // three string lengths, flag and timeout. For example, with no headers and encoded strings
        // of 10, 5 and 4 bytes the buffer is 43 bytes.
        body_len = url_str.length + 8 + 4 + ip_str.length + 4 + method_str.length + 4;

        byte[] heads_key = null;
        byte[] heads_value = null;
        if (headers != null) {
            // This first pass only measures. Each header adds 8 bytes for its two length ints plus
            // both encoded arrays.
            Iterator iter = headers.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                // A key that is not a String throws ClassCastException, and a null value throws
                // NullPointerException.
                String val = entry.getValue().toString();
                heads_key = StringCodec.toNullTerminatedUtf8Bytes(key);
                body_len += 8 + heads_key.length;
                heads_value = StringCodec.toNullTerminatedUtf8Bytes(val);
                body_len += heads_value.length;
            }
        }
        buffer = ByteBuffer.allocate(body_len + 4);
        buffer.putInt(transId);
        buffer.putInt(url_str.length);
        buffer.put(url_str);
        buffer.putInt(ip_str.length);
        buffer.put(ip_str);
        buffer.putInt(method_str.length);
        buffer.put(method_str);
        buffer.putInt(flag);

        if (headers != null) {
            // The second pass must see the same entries as the first. A map changed in between
            // would overflow the buffer or leave bytes unwritten.
            Iterator iter = headers.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = entry.getValue().toString();
                heads_key = StringCodec.toNullTerminatedUtf8Bytes(key);
                buffer.putInt(heads_key.length);
                buffer.put(heads_key);
                heads_value = StringCodec.toNullTerminatedUtf8Bytes(val);
                buffer.putInt(heads_value.length);
                buffer.put(heads_value);
            }
        }
        // The timeout is sent scaled by 1000, so 30 is sent as 30000.
        buffer.putInt(timeout*1000);
        return buffer;
    }

    public HttpproxyMapOutPacket(ByteBuffer body, int bodyLen) {
        super(body, bodyLen, (short) 12);
        ((Buffer) body).flip();

        if (body.limit() != 0) {
            int limit = body.limit();
            int pos = body.position();
            int len = limit - pos;
            byte[] temp_body = new byte[len];
            body.get(temp_body);
            bodyBuffer = ByteBuffer.wrap(temp_body);
            ((Buffer) bodyBuffer).flip();
            // For a non-empty body, the first header int becomes the body size plus 12. For
            // example, 43 body bytes give 55.
            serviceType = temp_body.length + 12;
        }

        buildHeader();
    }

    @Override
    public void buildHeader() {
        ByteBuffer tmp = ByteBuffer.allocate(32);
        tmp.putInt(serviceType);
        tmp.putInt(command);
        // The third header int is taken from nextRecvSeq rather than from the body size.
        this.length = nextRecvSeq();
        tmp.putInt(this.length);
        ((Buffer) tmp).flip();

        byte[] temp = new byte[tmp.limit()-tmp.position()];
        tmp.get(temp);
        encodedBuffer = ByteBuffer.wrap(temp);
    }
}
