/*
 * Builds a feedback package and uploads it. createFeedbackXML writes Report.xml in the cache
 * directory. zipLogFile packs that file, with the regular files of the device log directory, into
 * feedback.zip. uploadFTP streams the zip to an FTP URL on a new thread. The calls must run in
 * that order, since each step reads the file the one before wrote, and the fixed file names mean
 * each run overwrites the last.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.drabefen.fastmeetingcloud.util.FeedbackParam;
import com.drabefen.manager.util.CommonConstants;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * User feedback: a report XML and the device logs zipped together and sent to the report server over FTP.
 * Handler messages: 101 started, 104 progress (arg1 percent), 103 done, 102 failed.
 */
public class Feedback {
    private static final String FTP_SERVER = "reports.example";
    private static final String FTP_DIR = "android/feedback";
    private static final String FTP_USER = "YOUR_FTP_USER";
    private static final String FTP_PASSWORD = "YOUR_FTP_PASSWORD";
    private final File xmlFile;
    private final File zipFile;

    public Feedback(Context context) {
        xmlFile = new File(context.getCacheDir(), "Report.xml");
        zipFile = new File(context.getCacheDir(), "feedback.zip");
    }

    /**
     * Each field becomes one child element of Report, filled from the arguments and FeedbackParam.
     * An IOException reaches the caller and can leave the file partly written.
     */
    public void createFeedbackXML(String text, String phone, String title, RoomUserInfo localUser) throws IOException {
        FeedbackParam param = new FeedbackParam();
        try (OutputStream out = new FileOutputStream(xmlFile)) {
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out, "utf-8");
            xml.startDocument("utf-8", true);
            xml.startTag(null, "Report");
            tag(xml, "Title", title);
            tag(xml, "Content", text);
            tag(xml, "Phone", phone);
            tag(xml, "Product", param.getProductName());
            tag(xml, "ProductId", param.getProductId());
            tag(xml, "Version", param.getClientConfigAPPVersion());
            tag(xml, "Time", param.getCurrentTime());
            tag(xml, "OS", param.getOSVersion());
            tag(xml, "CPU", param.getCPUInfo());
            tag(xml, "Memory", param.getMemoryInfo());
            tag(xml, "Camera", param.getCameraNumberToString());
            tag(xml, "RunInfo", param.getRunInfoByState(localUser));
            xml.endTag(null, "Report");
            xml.endDocument();
        }
    }

    private static void tag(XmlSerializer xml, String name, String value) throws IOException {
        // A null value is written as empty text, so every element is present even when its value
        // is missing.
        xml.startTag(null, name).text(value == null ? "" : value).endTag(null, name);
    }

    public void zipLogFile() throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addToZip(zip, xmlFile);
            // listFiles returns null when the log directory is missing or is not a directory; then
            // only the report goes in. Subdirectories are skipped.
            File[] logs = new File(CommonConstants.getDeviceLogDir()).listFiles();
            if (logs != null) {
                for (File log : logs) {
                    if (log.isFile()) {
                        addToZip(zip, log);
                    }
                }
            }
        }
    }

    private static void addToZip(ZipOutputStream zip, File file) throws IOException {
        // Entries take the bare file name, so the archive has no folders.
        zip.putNextEntry(new ZipEntry(file.getName()));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                zip.write(buf, 0, n);
            }
        }
        zip.closeEntry();
    }

    public void uploadFTP(final Handler handler) {
        new Thread(() -> {
            handler.sendEmptyMessage(101);
            // The host can be overridden with the system property hst.report.base. The remote name
            // carries the current time in milliseconds, and ";type=i" asks for a binary transfer.
            try (InputStream in = new FileInputStream(zipFile);
                 OutputStream out = new URL("ftp://" + FTP_USER + ":" + FTP_PASSWORD + "@"
                         + System.getProperty("hst.report.base", FTP_SERVER) + "/" + FTP_DIR
                         + "/feedback-" + System.currentTimeMillis() + ".zip;type=i").openConnection().getOutputStream()) {
                // Math.max keeps an empty zip from dividing by zero. For a 20000-byte zip, the
                // percent is 40 after the first 8192-byte chunk, 81 after the second and 100 at
                // the end.
                long total = Math.max(1, zipFile.length());
                long done = 0;
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    handler.obtainMessage(104, (int) (done * 100 / total), 0).sendToTarget();
                }
                handler.sendEmptyMessage(103);
            } catch (IOException | RuntimeException e) {
                handler.sendEmptyMessage(102);
            }
        }).start();
    }
}
