// Stand-in for the maker's cloud file upload: the cloud is not reached, so a file is "uploaded" into
// the app's own storage, and its key and url name that copy.
package com.calverex.smart.rpc.model;

import android.app.Application;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadFileModel {
    private final Application application;

    public UploadFileModel(Application application) {
        this.application = application;
    }

    public interface UploadCallback {
        void onSuccess(FileUploadData data);

        void onError(String code, String message);
    }

    public static class FileUploadData {
        public final String url;
        public final String cloudKey;

        public FileUploadData(String url, String cloudKey) {
            this.url = url;
            this.cloudKey = cloudKey;
        }
    }

    public void uploadFile(Uri uri, UploadCallback callback) {
        File dir = new File(application.getFilesDir(), "uploads");
        String key = "upload-" + System.currentTimeMillis() + ".jpg";
        File target = new File(dir, key);
        try {
            dir.mkdirs();
            try (InputStream in = application.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(target)) {
                if (in == null) {
                    throw new IllegalArgumentException("cannot read " + uri);
                }
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            callback.onSuccess(new FileUploadData(Uri.fromFile(target).toString(), key));
        } catch (Exception e) {
            callback.onError("UPLOAD_FAILED", e.getMessage());
        }
    }
}
