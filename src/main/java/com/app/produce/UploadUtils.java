/*
 * Posts one file to a URL as a multipart/form-data body with a single part named "file". Returns
 * the response body decoded as UTF-8. Any exception, or a status other than 200, gives null
 * instead of an exception, and exceptions have their stack trace printed.
 */
package com.app.produce;

import com.app.util.TaskHandler;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 以multipart/form-data方式上传文件
 */
public class UploadUtils {

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * @return 服务器的应答；上传失败时为null
	 */
	public static String uploadFile(File file, String requestURL) {
		// A random UUID as boundary makes it unlikely that the boundary text also appears inside
		// the file's bytes.
		String boundary = UUID.randomUUID().toString();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setReadTimeout(30000);
			conn.setConnectTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Part header: the boundary line, the disposition carrying the file name, the content
			// type, then the blank line that must come before the raw bytes.
			out.write((PREFIX + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			// The file is streamed in 1 KB chunks, and only len bytes of each read are written, so
			// a short last read adds no stale bytes.
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The closing delimiter is the boundary with "--" on both sides; without it the server
			// cannot find the end of the part.
			out.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The body is read through TaskHandler.readStream and decoded as UTF-8.
			return new String(TaskHandler.readStream(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
