/*
 * Moves files over plain HTTP. uploadPersonPic posts image bytes as multipart/form-data, with cid,
 * uid and a fixed type field, and reports success only when the reply contains <ret>1</ret>.
 * download fetches a URL and can resume after bytes already held by sending a Range header. Both
 * read the reply through readStream and disconnect in their finally blocks. Both swallow
 * exceptions, printing the stack trace and returning false or null.
 */
package com.elretor.network.conn;

import com.elretor.network.codec.StringCodec;
import com.elretor.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片传输
 */
public class HttpFileTransfer
{
	public static boolean uploadPersonPic(String url, String md5,
			byte[] PeopleImage, int cid, int uid) {
		HttpURLConnection httpConnection = null;
		try {
			// The md5 argument becomes the multipart boundary suffix, so it must not occur inside
			// the image bytes or the field values.
			String mBoundary = "---------------------------" + md5;
			String NEWLINE = "\r\n";
			// The header block is built as a format template, with %s for each boundary and %d for
			// each numeric field value.
			String mLeadingBoundary = "--%s" + NEWLINE;
			String out = mLeadingBoundary;

			out += "Content-Disposition: form-data; name=\"cid\"";
			out += NEWLINE + NEWLINE;
			out += "%d";
			out += NEWLINE;
			out += "--%s";

			out += NEWLINE;
			out += "Content-Disposition: form-data; name=\"uid\"";
			out += NEWLINE + NEWLINE;
			out += "%d";
			out += NEWLINE;
			out += "--%s";

			out += NEWLINE;
			out += "Content-Disposition: form-data; name=\"type\"";
			out += NEWLINE + NEWLINE;
			out += "%d";
			out += NEWLINE;
			out += "--%s";
			out += NEWLINE;
			out += "Content-Disposition: form-data; name=\"Filedata\"; filename=\"PersonPicFileName\"";

			out += NEWLINE;
			out += "Content-Type: text/plain";
			out += NEWLINE + NEWLINE;

			// Arguments fill the seven placeholders in order: boundary, cid, boundary, uid,
			// boundary, the type value 1, and the boundary before the file part. For example, cid
			// 7 and uid 42 give field bodies "7" and "42".
			byte[] strBuf = StringCodec.toBytes(String.format(out, mBoundary, cid, mBoundary, uid,
					mBoundary, 1, mBoundary));

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bos);

			ds.write(strBuf);
			ds.write(PeopleImage);
			// Ends the file part and the whole body with the terminating boundary, which carries
			// two trailing dashes.
			String output = NEWLINE + "--" + mBoundary + "--" + NEWLINE;

			ds.write(StringCodec.toBytes(output));
			ds.flush();
			byte[] postData = bos.toByteArray();

			URL httpUrl = new URL(url);
			httpConnection = (HttpURLConnection) httpUrl.openConnection();
			httpConnection.setDoOutput(true);
			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + mBoundary);
			// The length comes from the fully assembled body, so every part must be written before
			// this header is set.
			httpConnection.setRequestProperty("Content-Length",
					String.format("%d", postData.length));
			httpConnection.setRequestProperty("Accept-Encoding", "identity");
			// Only a connect timeout is set here, so reading the reply has no explicit time limit.
			httpConnection.setConnectTimeout(20000);

			OutputStream outD = httpConnection.getOutputStream();
			outD.write(postData);
			outD.flush();
			outD.close();

			InputStream input = httpConnection.getInputStream();
			byte[] data = readStream(input);
			if ((data == null) || (data.length == 0)) {
				AppLog.logDebug("HttpUpDown",
						"HttpUpDown.UploadPersonPic ReadStream error md5 = "
								+ mBoundary);
				httpConnection.disconnect();
				return false;
			}

			// The reply is decoded with the platform default charset, and only the presence of the
			// marker is checked.
			String strRet = new String(data);
			if (strRet.contains("<ret>1</ret>")) {
				httpConnection.disconnect();
				return true;
			}

			return false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
				httpConnection = null;
			}
		}
		return false;
	}

	public static byte[] download(String url, byte[] bedata) {
		HttpURLConnection httpConnection = null;
		System.gc();
		try {
			AppLog.logDebug("HttpUpDown", "HttpUpDown.Download start path = "
					+ url);
			URL httpUrl = new URL(url);

			httpConnection = (HttpURLConnection) httpUrl.openConnection();
			httpConnection.setRequestMethod("GET");
			httpConnection.setRequestProperty("Accept", "text/html");
			// Asks to resume after the held bytes, so 1000 held bytes give "bytes=1000-". With
			// status 200 the body is returned alone, without the held bytes.
			if (bedata != null)
				httpConnection.setRequestProperty("Range", "bytes="
						+ bedata.length + "-");
			// Allows 5 s to connect and 60 s for each read.
			httpConnection.setConnectTimeout(5000);
			httpConnection.setReadTimeout(60000);
			httpConnection.connect();
			int code = httpConnection.getResponseCode();

			// Only status 200 or 206 with a non-empty body succeeds; anything else returns null.
			if (code == 200 || code == 206) {
				InputStream iStream = httpConnection.getInputStream();
				byte[] contentData = readStream(iStream);
				if ((contentData != null) && (contentData.length > 0)) {
					httpConnection.disconnect();

					// When the range was honoured (206), prepends the bytes already held, e.g.
					// 1000 held plus 500 received gives 1500.
					if (bedata != null && code == 206) {
						byte[] strRet = new byte[contentData.length
								+ bedata.length];
						System.arraycopy(bedata, 0, strRet, 0, bedata.length);
						System.arraycopy(contentData, 0, strRet, bedata.length,
								contentData.length);
						contentData = strRet;
					}
					AppLog.logDebug("HttpUpDown", "HttpUpDown.Download succeed");
					System.gc();
					return contentData;
				}
			}
			AppLog.logDebug("HttpUpDown", "HttpUpDown.Download failed");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
				httpConnection = null;
			}
		}
		System.gc();
		return null;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, closes the stream, and logs the
	 * whole body as text before returning it. An empty stream gives an empty array, not null.
	 */
	private static byte[] readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];
		int actualLength;

		while ((actualLength = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, actualLength);
		}

		outputStream.close();
		inputStream.close();
		AppLog.logDebug("HttpUpDown",
				"HttpUpDown.ReadStream " + outputStream.toString());
		return outputStream.toByteArray();
	}
}
