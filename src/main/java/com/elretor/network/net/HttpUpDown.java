/*
 * Sends byte arrays to a server in fixed-size pieces, posts a single multipart profile picture,
 * and downloads resources either into memory or into a local file that can resume from its current
 * length. A piece upload starts with QueryFile, which posts an XML query and fills a QueryData
 * from the reply's RET and NEXT_PIECE_INDEX. RET 2 ends with success at once, RET 0 or 1 sends
 * every piece from nextPieceIndex on, and any other value fails. Each piece is cut by GenPiece,
 * wrapped by GenUploadReq and accepted only if ParseUploadRsp finds a RET of 0 or 4. A static list
 * of IProgressNotification listeners is shared by UploadWithProgress and DownloadToFile: uploads
 * report pieces done and downloads report bytes on disk.
 */
package com.elretor.network.net;

import android.util.Xml;

import com.elretor.network.Encrypt.DigestUtils;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.util.ExceptionUtil;
import com.elretor.util.IOUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.StreamTool;
import com.elretor.util.UploadManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * All members are static, so the listener list and the constants are shared by every caller in the
 * process.
 */
public class HttpUpDown {
    private static final String TAG = "HttpUpDown";

    /**
     * These values are passed as the "what" argument of progress notifications, so a listener can
     * tell upload progress from download progress.
     */
    public static final int METHOD_DOWNLOAD = 1;
    public static final int METHOD_UPLOAD = 2;

    /**
     * These are the status codes DownloadToFile returns; NETWORK_DISCONNECTED covers both
     * unexpected response codes and any exception.
     */
    public static final int DOWNLOAD_SUCCEED = 12;
    public static final int NETWORK_DISCONNECTED = 11;
    public static final int URL404 = 10;
    public static final int DOWNLOAD_OVER_UNSUCCEED = 13;

    /**
     * PieceSize is 65536 bytes and sets both how files are split and the FILE_PIECE_SIZE and
     * PIECE_SIZE sent to the server; a 150000-byte file becomes pieces of 65536, 65536 and 18928
     * bytes.
     */
    public static final int PieceSize = 64 * 1024;

    /**
     * The list is created lazily on first add, so until then progressChangeNotification returns at
     * once.
     */
    private static List<IProgressNotification> progressNotificationQueue;

    /**
     * An entry is added only if the list does not already contain an equal one, so registering
     * twice does not double the callbacks.
     */
    public static void addProgressNotification(IProgressNotification progressNotification){
        if(progressNotificationQueue==null){
            progressNotificationQueue = new ArrayList<IProgressNotification>();
        }
        if(!progressNotificationQueue.contains(progressNotification)){
            progressNotificationQueue.add(progressNotification);
        }
    }

    /**
     * Removing before any add, or removing an entry that is not present, does nothing.
     */
    public static void removeProgressNotification(IProgressNotification progressNotification){
        if(progressNotificationQueue!=null){
            progressNotificationQueue.remove(progressNotification);
        }
    }

    /**
     * Listeners are called in registration order on the caller's thread; a null entry ends the
     * walk, so listeners after it get nothing, and addProgressNotification will store one null.
     */
    public static void progressChangeNotification(int progress, int what,String strGUID){
        if(progressNotificationQueue==null)return;
        for(IProgressNotification progressNotification:progressNotificationQueue){
            if(progressNotification!=null){
                progressNotification.progressChangeNotification(progress,what,strGUID);
            }else{
                break;
            }
        }
    }

    /**
     * 上传文件
     *
     * @param queryPath 查询地址
     * @param uploadPath 上传地址
     * @param md5 文件MD5
     * @param file 文件二进制数据
     * @param cid
     * @param uid 用户ID
     * @param gid 群组ID
     * @return 是否上传成功
     */
    public static boolean Upload(String queryPath, String uploadPath, String md5,
            byte[] file, int cid, int uid, int gid) {
        System.gc();
        LogFactory.d(TAG,"HttpUpDown.Upload start md5 = "+md5);
        QueryData queryData = new QueryData();
        // QueryFile catches its own errors, so after a network failure or an empty reply queryData
        // keeps its constructor values and is judged by them below.
        QueryFile(queryPath, md5, file, cid, uid, gid, queryData);
        // When RET is 2 the server needs no pieces; this is logged as a quick upload and returns
        // true. RET 3 and anything other than 0 or 1 return false.
        if(queryData.ret==2){
            LogFactory.d(TAG,"HttpUpDown.Upload quick upload md5 = "+md5);
            return true;
        }else if(queryData.ret==3){
            LogFactory.d(TAG,"HttpUpDown.Upload error md5 = "+md5);
            return false;
        }else if(queryData.ret!=0&&queryData.ret!=1){
            return false;
        }
        // This is a ceiling division: 131072 bytes gives 2 pieces and 131073 gives 3. An empty
        // array gives 0 pieces, so it always reaches the error branch below.
        int pieceCount = 0;
        if (file.length % PieceSize == 0) {
            pieceCount = file.length / PieceSize;
        } else {
            pieceCount = file.length / PieceSize + 1;
        }

        // Pieces before nextPieceIndex are treated as already stored and skipped; an index at or
        // past pieceCount is an error. The loop stops at the first failed piece, so later pieces
        // are not sent.
        if (queryData.nextPieceIndex < pieceCount) {
            for (int i = queryData.nextPieceIndex; i < pieceCount; i++) {
                if (!UploadPiece(uploadPath, md5, file, i, pieceCount, cid, uid, gid)) {
                    LogFactory.d(TAG,"HttpUpDown.Upload upload piece failed md5 = "+md5);
                    return false;
                }
            }
        } else {
            LogFactory.d(TAG,"HttpUpDown.Upload error md5 = "+md5);
            return false;
        }

        LogFactory.d(TAG,"HttpUpDown.Upload succeed md5 = "+md5);
        System.gc();
        return true;
    }

    public static boolean UploadWithProgress(String queryPath, String uploadPath, String md5,
                                       byte[] file, int cid, int uid, int gid,final String strFilePath) {
        System.gc();
        LogFactory.d(TAG,"HttpUpDown.Upload start md5 = "+md5);
        // The position file name is the uploading string with "postion.txt" appended directly,
        // with no separator added.
        String imageFilePath=UploadManager.GetInstance().getUploading();
        File postionfile=new File(imageFilePath+"postion.txt");
        QueryData queryData = new QueryData();
        QueryFile(queryPath, md5, file, cid, uid, gid, queryData);
        if(queryData.ret==2){
            LogFactory.d(TAG,"HttpUpDown.Upload quick upload md5 = "+md5);
            return true;
        }else if(queryData.ret==3){
            LogFactory.d(TAG,"HttpUpDown.Upload error md5 = "+md5);
            return false;
        }else if(queryData.ret!=0&&queryData.ret!=1){
            return false;
        }
        int pieceCount = 0;
        if (file.length % PieceSize == 0) {
            pieceCount = file.length / PieceSize;
        } else {
            pieceCount = file.length / PieceSize + 1;
        }

        if (queryData.nextPieceIndex < pieceCount) {
            // This follows the same sequence as Upload. After each accepted piece it also saves
            // the count of pieces done and notifies listeners, using strFilePath as the id.
            for (int i = queryData.nextPieceIndex; i < pieceCount; i++) {
                LogFactory.d(TAG,"HttpUpDown.Upload  开始上传片段 upload piece queryData.nextPieceIndex = "+i);
                if (!UploadPiece(uploadPath, md5, file, i, pieceCount, cid, uid, gid)) {
                    LogFactory.d(TAG,"HttpUpDown.Upload upload piece failed md5 = "+md5+",imageFilePath = "+imageFilePath);
                    return false;
                }else{
                    try {
                        // A failed write of the position file is only logged; the upload goes on,
                        // so the saved count can lag behind the server's state.
                        if(!postionfile.exists()){
                            postionfile=IOUtil.createFile(postionfile);
                        }
                        FileOutputStream fos = new FileOutputStream(postionfile);
                        // The file is overwritten each time with the decimal count of pieces done;
                        // resuming at index 3 of 5 leaves "4" and then "5".
                        fos.write((i+1+"").getBytes());
                        fos.flush();
                        fos.close();
                        LogFactory.d(TAG,"HttpUpDown.Upload upload piece failed md5 = "+md5+",imageFilePath = "+imageFilePath+"postion.txt文件进度保存成功，当前进度为："+(i+1));
                    }catch (Exception e){
                        ExceptionUtil.handle(e);
                        LogFactory.d(TAG,"HttpUpDown.Upload upload piece failed md5 = "+md5+",imageFilePath = "+imageFilePath+"文件进度保存失败");
                    }
                    // Progress here is a piece count, not bytes; the listener needs the total
                    // piece count from elsewhere to turn it into a ratio.
                    HttpUpDown.progressChangeNotification(i+1,HttpUpDown.METHOD_UPLOAD,strFilePath);
                }
            }
        } else {
            LogFactory.d(TAG,"HttpUpDown.Upload error md5 = "+md5);
            return false;
        }

        LogFactory.d(TAG,"HttpUpDown.Upload succeed md5 = "+md5);
        // The position file is removed only after every piece succeeds; an early return keeps the
        // last saved count.
        if(postionfile.exists()){
            postionfile.delete();
        }
        System.gc();
        return true;
    }

    /**
     * 上传文件
     *
     * @param uploadPath 上传地址
     * @param md5 文件MD5
     * @param file 文件二进制数据
     * @param cid
     * @param uid 用户ID
     * @return 是否上传成功
     */
    public static boolean UploadPersonPic(String uploadPath, String md5,
            byte[] file, int cid, int uid) {
        HttpURLConnection http = null;
        // The boundary is 27 dashes plus md5. Each delimiter line in the body is "--" followed by
        // the boundary, as multipart/form-data requires.
        String boundary = "---------------------------" + md5;
        try {
            // The template has four boundary slots and three %d fields: cid, uid, and type, which
            // is always 1. The last part header is left open so the raw file bytes follow it
            // directly.
            String req = "--%s";
            req += "\r\n";
            req += "Content-Disposition: form-data; name=\"cid\"";
            req += "\r\n\r\n";
            req += "%d";
            req += "\r\n";
            req += "--%s";
            req += "\r\n";
            req += "Content-Disposition: form-data; name=\"uid\"";
            req += "\r\n\r\n";
            req += "%d";
            req += "\r\n";
            req += "--%s";
            req += "\r\n";
            req += "Content-Disposition: form-data; name=\"type\"";
            req += "\r\n\r\n";
            req += "%d";
            req += "\r\n";
            req += "--%s";
            req += "\r\n";
            req += "Content-Disposition: form-data; name=\"Filedata\"; filename=\"PersonPicFileName\"";
            req += "\r\n";
            req += "Content-Type: text/plain";
            req += "\r\n\r\n";
            // The argument order must match the placeholders: boundary, cid, boundary, uid,
            // boundary, the type value, boundary.
            req = String.format(req,boundary,cid,boundary,uid,boundary,1,boundary);
            byte[] byteReq = StringUtils.getBytesUsAscii(req);
            ByteArrayOutputStream baout = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baout);
            out.write(byteReq);
            out.write(file);
            // The closing delimiter adds "--" after the boundary to end the multipart body.
            String end = "\r\n--"+boundary+"--\r\n";
            out.write(StringUtils.getBytesUsAscii(end));
            out.flush();
            // The whole body is built in memory first, so Content-Length can be set exactly from
            // its size.
            byte[] byteHttpReq = baout.toByteArray();
            URL u = new URL(uploadPath);
            http = (HttpURLConnection) u.openConnection();
            http.setDoOutput(true);
            http.setRequestMethod("POST");
            http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            http.setRequestProperty("Content-Length", String.format("%d", byteHttpReq.length));
            http.setRequestProperty("Accept-Encoding","identity");
            http.setConnectTimeout(20000);
            OutputStream httpout = http.getOutputStream();
            httpout.write(byteHttpReq);
            httpout.flush();
            httpout.close();
            byte[] byteRsp = ReadStream(http.getInputStream());
            if (byteRsp == null || byteRsp.length == 0) {
                LogFactory.d(TAG,"HttpUpDown.UploadPersonPic ReadStream error md5 = "+boundary);
                http.disconnect();
                return false;
            }
            String response = new String(byteRsp);
            // Success is a substring match on the lower-case text "<ret>1</ret>"; the reply is not
            // parsed as XML, unlike the piece upload, which reads RET through a parser.
            if(response.contains("<ret>1</ret>")){
                http.disconnect();
                return true;
            }else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
        return false;
    }

    /**
     * 上传一个片段
     *
     * @param path 上传地址
     * @param md5 文件MD5
     * @param file 文件二进制数据
     * @param index 片段索引值
     * @param pieceCount 文件片段数量
     * @param cid
     * @param uid 用户ID
     * @param gid 群组ID
     * @return 是否上传成功
     */
    private static boolean UploadPiece(String path, String md5, byte[] file,
            int index, int pieceCount, int cid, int uid, int gid) {
        HttpURLConnection http = null;
        try {
            // The body is built before connecting, so an error in GenUploadReq means no connection
            // is ever opened.
            byte[] byteReq = GenUploadReq(path, md5, file, index, pieceCount, cid, uid, gid);
            URL u = new URL(path);
            http = (HttpURLConnection) u.openConnection();
            http.setDoOutput(true);
            http.setRequestMethod("POST");
            http.setRequestProperty("Accept", "text/html");
            // The header boundary is 21 dashes plus md5, and GenUploadReq writes 23 dashes, which
            // is "--" plus that boundary.
            http.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------------------" + md5);
            OutputStream out = http.getOutputStream();
            out.write(byteReq);
            out.flush();
            out.close();
            byte[] byteRsp = ReadStream(http.getInputStream());
            if (byteRsp == null || byteRsp.length == 0) {
                LogFactory.d(TAG,"HttpUpDown.UploadPiece ReadStream error md5 = "+md5);
                http.disconnect();
                return false;
            }
            // ParseUploadRsp throws on malformed XML or a non-numeric RET; the catch below turns
            // that into false.
            if (!ParseUploadRsp(byteRsp)) {
                LogFactory.d(TAG,"HttpUpDown.UploadPiece ParseUploadRsp error md5 = "+md5);
                http.disconnect();
                return false;
            }
            http.disconnect();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
        return false;
    }

    private static byte[] GenUploadReq(String path, String md5, byte[] file,
            int index, int pieceCount, int cid, int uid, int gid)
            throws Exception {
        // The piece's checksum is the MD5 hex of its own bytes, while FILE_ID and FILE_CHECKSUM
        // both carry the md5 argument for the whole file.
        byte[] bytePiece = GenPiece(file, index);
        String sPieceChecksum = DigestUtils.md5Hex(bytePiece);
        String req = "-----------------------" + md5;
        req += "\r\n";
        req += "Content-Disposition: form-data; name=\"file\"; filename=\"1.txt\"";
        req += "\r\n";
        req += "Content-Type: application/octet-stream";
        req += "\r\n\r\n";

        String bodyStr = "<IMO_QGROUP_PIC_UPLOAD docver=\"1\"><VERSION>4.7</VERSION>";
        bodyStr += "<CID>%d</CID>";
        bodyStr += "<UID>%d</UID>";
        bodyStr += "<GID>%d</GID>";
        bodyStr += "<FILE_ID>%s</FILE_ID>";
        bodyStr += "<FILE_NAME></FILE_NAME>";
        bodyStr += "<FILE_SIZE>%d</FILE_SIZE>";
        bodyStr += "<FILE_CHECKSUM>%s</FILE_CHECKSUM>";
        bodyStr += "<FILE_PIECE_SIZE>%d</FILE_PIECE_SIZE>";
        bodyStr += "<PIECE_INDEX>%d</PIECE_INDEX>";
        bodyStr += "<PIECE_COUNT>%d</PIECE_COUNT>";
        bodyStr += "<PIECE_SIZE>%d</PIECE_SIZE>";
        bodyStr += "<CURRENT_PIECE_SIZE>%d</CURRENT_PIECE_SIZE>";
        bodyStr += "<PIECE_CHECKSUM>%s</PIECE_CHECKSUM>";
        bodyStr += "<CONTENT_XOR>0</CONTENT_XOR>";
        bodyStr += "<CONTENT_XOR_ENCRYPT>0</CONTENT_XOR_ENCRYPT>";
        bodyStr += "</IMO_QGROUP_PIC_UPLOAD>";
        // The arguments in order are cid, uid, gid, FILE_ID, FILE_SIZE, FILE_CHECKSUM,
        // FILE_PIECE_SIZE, PIECE_INDEX, PIECE_COUNT, PIECE_SIZE, CURRENT_PIECE_SIZE and
        // PIECE_CHECKSUM. CURRENT_PIECE_SIZE is smaller than PieceSize only for the last piece.
        bodyStr = String.format(bodyStr, cid, uid, gid, md5, file.length, md5,
                PieceSize, index, pieceCount, PieceSize, bytePiece.length,
                sPieceChecksum);

        LogFactory.d(TAG,"HttpUpDown.UploadPiece GenUploadReq 上传piece= "+bodyStr);

        // The XML is encoded as US-ASCII; this holds because md5 and the formatted numbers are
        // plain ASCII.
        byte[] byteBody = StringUtils.getBytesUsAscii(bodyStr);
        ByteArrayOutputStream baout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baout);
        byte[] byteReq = StringUtils.getBytesUsAscii(req);
        out.write(byteReq);
        // 总长度 + 1 + XML长度 + XML + 片段长度 + 片段数据
        out.writeInt(byteBody.length + bytePiece.length + 4 * 4);
        out.writeInt(1);
        out.writeInt(byteBody.length);
        out.write(byteBody);
        out.writeInt(bytePiece.length);
        out.write(bytePiece);
        // The trailing delimiter ends the multipart body with "--" after the boundary, followed by
        // an extra blank line.
        req = "\r\n-----------------------" + md5 + "--\r\n\r\n";
        out.write(StringUtils.getBytesUsAscii(req));
        out.flush();
        return baout.toByteArray();
    }

    private static byte[] GenPiece(byte[] file, int index) {
        // Callers keep index below pieceCount, so copyStart stays inside the array. For index 2 of
        // a 150000-byte file, copyStart is 131072, and 131072 + 65536 overshoots, so copyLen is
        // 150000 - 131072 = 18928.
        int copyStart = index * PieceSize;
        int copyLen = PieceSize;
        if (copyStart + copyLen <= file.length) {
            copyLen = PieceSize;
        } else {
            copyLen = file.length - copyStart;
        }
        byte[] bytePiece = new byte[copyLen];
        System.arraycopy(file, copyStart, bytePiece, 0, copyLen);
        return bytePiece;
    }

    private static boolean ParseUploadRsp(byte[] byteRsp) throws Exception {
        boolean ret = false;
        String Rsp = new String(byteRsp);
        XmlPullParser parser = Xml.newPullParser();
        ByteArrayInputStream binput = new ByteArrayInputStream(byteRsp);
        // The reply is always decoded as UTF-8, whatever encoding the response declares.
        parser.setInput(binput, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                // The first RET of 0 or 4 returns true at once. Any other value keeps scanning, so
                // a later RET can still pass, and a reply with no passing RET gives false.
                if (parser.getName().equals("RET")) {
                    parser.next();
                    int status = Integer.parseInt(parser.getText());
                    if (status == 0 || status == 4) {
                        return true;
                    }
                }
                break;
            case XmlPullParser.END_TAG:
                break;
            }
            eventType = parser.next();
        }
        return ret;
    }

    private static void QueryFile(String path, String md5, byte[] file,
            int cid, int uid, int gid, QueryData data) {
        HttpURLConnection http = null;
        try {
            LogFactory.d(TAG,"HttpUpDown.Upload 发数据给服务器  file.length ="+file.length);
            // The query carries only the size and md5, never the file bytes; the server answers
            // from those alone.
            byte[] byteReq = GenQueryReq(md5, file.length, cid, uid, gid);
            URL u = new URL(path);
            http = (HttpURLConnection) u.openConnection();
            http.setDoOutput(true);
            http.setRequestMethod("POST");
            http.setRequestProperty("Accept", "text/html");
            http.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=---------------------" + md5);
            OutputStream out = http.getOutputStream();
            out.write(byteReq);
            out.flush();
            out.close();
            byte[] byteRsp = ReadStream(http.getInputStream());
            // An empty reply returns without parsing, so data keeps its earlier values.
            if (byteRsp == null || byteRsp.length == 0) {
                http.disconnect();
                return;
            }
            ParseQueryRsp(byteRsp, data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }

    private static byte[] GenQueryReq(String md5, int size, int cid, int uid, int gid) {
        // One format string holds both the multipart framing and the XML query. md5 fills all four
        // %s slots, and PIECE_COUNT is sent as the fixed text 0.
        String req = "-----------------------%s\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"1.txt\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n"
                + "<IMO_QGROUP_PIC_QUERY>"
                + "<VERSION>4.7</VERSION><CID>%d</CID><UID>%d</UID><GID>%d</GID>"
                + "<FILE_ID>%s</FILE_ID><FILE_NAME></FILE_NAME><FILE_SIZE>%d</FILE_SIZE><FILE_CHECKSUM>%s</FILE_CHECKSUM>"
                + "<FILE_PIECE_SIZE>%d</FILE_PIECE_SIZE><PIECE_COUNT>0</PIECE_COUNT></IMO_QGROUP_PIC_QUERY>"
                + "\r\n-----------------------%s--\r\n\r\n";
        req = String.format(req, md5, cid, uid, gid, md5, size, md5, PieceSize, md5);
        LogFactory.d(TAG,"HttpUpDown.Upload 发数据给服务器  req ="+req);
        return StringUtils.getBytesUsAscii(req);
    }

    /**
     * RET, PIECE_COUNT and NEXT_PIECE_INDEX are read wherever they appear. A repeated tag
     * overwrites the earlier value, and a missing tag leaves its field unchanged.
     */
    private static void ParseQueryRsp(byte[] byteRsp, QueryData data) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        ByteArrayInputStream binput = new ByteArrayInputStream(byteRsp);
        parser.setInput(binput, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                if (parser.getName().equals("RET")) {
                    parser.next();
                    data.ret = Integer.parseInt(parser.getText());
                }else if(parser.getName().equals("PIECE_COUNT")){
                    parser.next();
                    // The server's piece count is only logged here; Upload and UploadWithProgress
                    // compute their own count from the array length.
                    data.pieceCount =  Integer.parseInt(parser.getText());
                    LogFactory.d(TAG,"HttpUpDown.Upload data.pieceCount = "+data.pieceCount);
                }else if(parser.getName().equals("NEXT_PIECE_INDEX")){
                    parser.next();
                    data.nextPieceIndex =  Integer.parseInt(parser.getText());
                    LogFactory.d(TAG,"HttpUpDown.Upload data.nextPieceIndex = "+data.nextPieceIndex);
                }
                break;
            case XmlPullParser.END_TAG:
                break;
            }
            eventType = parser.next();
        }
    }

    /**
     * 下载文件
     *
     * @param path String 下载路径
     * @param frag byte[]　下载缓存
     * @return byte[]
     */
    public static byte[] Download(String path, byte[] frag) {
        System.gc();
        HttpURLConnection http = null;
        try {
            LogFactory.d(TAG,"HttpUpDown.Download start path = "+path);
            URL u = new URL(path);
            http = (HttpURLConnection) u.openConnection();
            http.setRequestMethod("GET");
            http.setRequestProperty("Accept", "text/html");
            if (frag != null) {
                // frag holds bytes already received, so the Range asks for the rest. A 1000-byte
                // frag sends "bytes=1000-", and an empty but non-null frag sends "bytes=0-".
                http.setRequestProperty("Range", "bytes=" + frag.length + "-");
            }
            // Connecting may take up to 5 seconds, and each read may block for up to 60 seconds
            // before an exception ends the download with null.
            http.setConnectTimeout(5000);
            http.setReadTimeout(60000);
            http.connect();
            // Only a 200 or 206 response is read. Any other code, an empty body or an exception
            // returns null. Only a 206 body is joined after frag.
            int code = http.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                byte[] byteRsp = ReadStream(http.getInputStream());
                if (byteRsp != null && byteRsp.length > 0) {
                    http.disconnect();
                    // If the server ignores the Range and answers 200, the full body is returned
                    // on its own and frag is dropped.
                    if (frag != null && code == HttpURLConnection.HTTP_PARTIAL) {
                        byte[] sum = new byte[byteRsp.length + frag.length];
                        System.arraycopy(frag, 0, sum, 0, frag.length);
                        System.arraycopy(byteRsp, 0, sum, frag.length, byteRsp.length);
                        byteRsp = sum;
                    }
                    LogFactory.d(TAG,"HttpUpDown.Download succeed");
                    System.gc();
                    return byteRsp;
                }
            }
            LogFactory.d(TAG,"HttpUpDown.Download failed");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
        System.gc();
        return null;
    }

    /**
     * The stream is read to its end in 1 KiB chunks and then closed. An empty body gives an empty
     * array, not null, which is why callers check both.
     */
    private static byte[] ReadStream(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.close();
        in.close();
        // The whole body is logged as text in the platform default charset, even for binary
        // downloads.
        LogFactory.d(TAG,"HttpUpDown.ReadStream "+out.toString());
        return out.toByteArray();
    }

    /**
     * 下载文件
     *
     * @param path 下载路径
     * @param file 将文件存储到本地
     * @return 下载状态码
     */
    public static int DownloadToFile(String path, String file,int size,String strGUID) {
        System.gc();
        HttpURLConnection http = null;
        try {
            LogFactory.d(TAG,"HttpUpDown.Download start path = "+path+",file ="+file);
            // The target file also serves as the resume marker: its current length is the start
            // offset, found by reading the whole file into memory.
            File postionimagefile=new File(file);
            int currstartposition=0;
            if(postionimagefile.exists()){
                FileInputStream fis=new FileInputStream(postionimagefile);
                currstartposition= StreamTool.getBytes(fis).length;
                // A file already holding at least size bytes counts as done, and no request is
                // made.
                if(currstartposition>=size){
                    return HttpUpDown.DOWNLOAD_SUCCEED;
                }
            }else{
                postionimagefile=IOUtil.createFile(postionimagefile);
            }
            LogFactory.d(TAG,"HttpUpDown.Download 现有文件长度currstartposition = "+currstartposition+" 消息里的长度="+size);
            URL u = new URL(path);
            http = (HttpURLConnection) u.openConnection();
            http.setChunkedStreamingMode(2048 * 1024);
            if(currstartposition>0){
                // The Range runs from the current length to size; a 30000-byte file with size
                // 100000 sends "bytes=30000-100000".
                http.setRequestProperty("Range", "bytes="+currstartposition+"-"+size);
            }
            http.setRequestMethod("GET");
            http.setRequestProperty("Accept", "text/html");
            http.setConnectTimeout(5000);
            http.setReadTimeout(60000);
            http.connect();
            // On a 404 the partial file is deleted, so any later attempt starts from zero.
            if(http.getResponseCode()==404){
                LogFactory.d(TAG,"HttpUpDown.Download 404");
                if (postionimagefile.exists()){
                    postionimagefile.delete();
                }
                return URL404;
            }else if(http.getResponseCode()==HttpURLConnection.HTTP_OK||http.getResponseCode()==206){
                // On 206 the body is appended after the existing bytes; on 200 the file is
                // overwritten from offset 0. Any other code is logged and returns
                // NETWORK_DISCONNECTED.
                Integer bRet = ReadStreamToFileByFilePosition(http, postionimagefile, size, http.getResponseCode()==206?currstartposition:0,strGUID);
                http.disconnect();
                LogFactory.d(TAG,"HttpUpDown.Download statu="+bRet);
                System.gc();
                return bRet;
            } else {
                LogFactory.d(TAG,"HttpUpDown.Download failed");
            }
        } catch (Exception e) {
            // Exceptions, including errors reading the existing file, end with
            // NETWORK_DISCONNECTED.
            ExceptionUtil.handle(e);
        } finally{
            if (http != null) {
                http.disconnect();
            }
        }
        System.gc();
        return NETWORK_DISCONNECTED;
    }

    /**
     * The file is opened in append mode when currstartposition is above zero, else it is
     * overwritten, and received starts at currstartposition.
     * Progress therefore reports the total on disk, not the bytes of this response. The result is
     * success only when the total equals size exactly; more or fewer bytes give
     * DOWNLOAD_OVER_UNSUCCEED.
     */
    private static Integer ReadStreamToFileByFilePosition(HttpURLConnection http, File postionimagefile, int size,
            int currstartposition,final String strGUID) throws Exception {
        LogFactory.d(TAG,"HttpUpDown.Download 开始下载");
        InputStream in = http.getInputStream();
        int received = currstartposition;
        FileOutputStream outStream = null;
        try {
            // The file is created again if it went missing between DownloadToFile's check and this
            // call.
            if (!postionimagefile.exists()) {
                postionimagefile = IOUtil.createFile(postionimagefile);
            }
            outStream = new FileOutputStream(postionimagefile,currstartposition>0);
            byte[] buffer = new byte[8192];
            int len = 0;
            // Each 8 KiB chunk is written, flushed and reported. Starting at 30000 with full
            // chunks, listeners see 38192, then 46384, and so on.
            while ((len = in.read(buffer)) != -1) {
                received += len;
                outStream.write(buffer, 0, len);
                outStream.flush();
                HttpUpDown.progressChangeNotification(received,HttpUpDown.METHOD_DOWNLOAD,strGUID);
            }
        } finally {
            in.close();
            if (outStream != null) {
                outStream.close();
            }
        }
        LogFactory.d(TAG,"HttpUpDown.Download 下载图片长度 = "+received+" 文件的总长度 ="+size);
        return received == size ? DOWNLOAD_SUCCEED
                : DOWNLOAD_OVER_UNSUCCEED;
    }

    private static boolean ReadStreamToFile(InputStream in, String file, int size) throws Exception {
        File picfile = new File(file);
        picfile = IOUtil.createFile(picfile);
        if (picfile == null||!picfile.exists()) {
            return false;
        }
        FileOutputStream outStream = new FileOutputStream(picfile);
        byte[] buffer = new byte[1024];
        int len = 0;
        int received = 0;
        while ((len = in.read(buffer)) != -1) {
            received += len;
            outStream.write(buffer, 0, len);
            outStream.flush();
        }
        in.close();
        outStream.close();
        return received == size;
    }
}
